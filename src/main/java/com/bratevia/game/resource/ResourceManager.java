/*
 * Single shared cache for textures, atlases, atlas regions, bitmap fonts, particle effects and
 * JSON data. init creates it, and getInstance throws until init has run. Loading has two stages:
 * loadResourcePaths scans directories and registers names against file paths, then loadAtlas or
 * loadAtlasRegion turn those paths into atlases and cached regions. Fonts and particle effects are
 * registered from descriptors and built on first request. getRegion and getJson only read caches,
 * so the matching load must come first; destroy releases everything and drops the instance so init
 * can build anew.
 */
package com.bratevia.game.resource;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData.Page;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.bratevia.game.config.GameConfig;
import com.bratevia.game.engine.system.config.definition.asset.FontDescriptor;
import com.bratevia.game.engine.system.config.definition.asset.ParticleDescriptor;
import com.bratevia.game.draw.DrawEngine;
import com.bratevia.game.exception.GameException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 
 * 资源管理：
 *     1、提供贴图、图集、字体资源的加载、释放、维护
 *     2、提供粒子特效定义的加载
 */
public final class ResourceManager
{
	
	private static ResourceManager instance = null; //静态单例模式
    /**
     * Divisor used by getRegionSize; with 2, a 200×100 region reports 100×50.
     */
    static public float globalScale =1f;
    
    /**
     * Base file name, the text before the first dot, mapped to a path relative to the scanned
     * directory.
     */
    private HashMap<String,String> texturePaths = null;  //批量加载资源路径
    private HashMap<String,String> atlasPaths = null;
    private HashMap<String,FontDescriptor> fontDescriptors = null;
    private HashMap<String,ParticleDescriptor> particleDescriptors = null;
    private HashMap<String,BitmapFont> fonts = null;
    private HashMap<String,ParticleEffect> particleEffects = null;
    private HashMap<String,Texture> textures = null;
    /**
     * Keys have the form atlasKey_regionKey, e.g. ui_ok, as built by loadAtlasRegion.
     */
    private HashMap<String,TextureRegion> regions = null;
    private HashMap<String,TextureAtlas> atlases = null;
    private HashMap<String,JsonValue> jsonCache = null;
    private HashMap<String,FreeTypeFontGenerator> fontGenerators = null;
    private HashMap<Texture,Pixmap> pixmaps = null;
    
    private float designWidth=1,designHeight=1;
    
    /**
     * The suffix is the text after the last dot, compared case-insensitively.
     */
    private static boolean isImageFile(String suffix)
    {
    	return suffix.equalsIgnoreCase("png")||suffix.equalsIgnoreCase("bmp")||suffix.equalsIgnoreCase("jpg")||suffix.equalsIgnoreCase("gif");
    }
    
    private static boolean isAtlasFile(String suffix)
    {
    	return suffix.equalsIgnoreCase("pack")||suffix.equalsIgnoreCase("atlas");
    }
    
    private ResourceManager(float designWidth,float designHeight)
    {
    	this.texturePaths = new HashMap<String,String>();
    	this.atlasPaths =new HashMap<String,String>();
	    this.fontDescriptors = new HashMap<String,FontDescriptor>();
	    this.fonts = new HashMap<String,BitmapFont>();
	    
	    this.particleDescriptors =new HashMap<String,ParticleDescriptor>();
	    this.particleEffects =new HashMap<String,ParticleEffect>();
	    
	    this.textures =new HashMap<String,Texture>();
	    this.atlases = new HashMap<String,TextureAtlas>();
	    this.jsonCache = new HashMap<String,JsonValue>();
	    this.regions = new HashMap<String,TextureRegion>();
	    this.fontGenerators =new HashMap<String,FreeTypeFontGenerator>();
	    this.pixmaps= new HashMap<Texture,Pixmap>();
	    
	    this.designWidth=designWidth;
	    this.designHeight=designHeight;
	   
	    
    }
    
    public static ResourceManager getInstance() throws GameException
    {
        if (ResourceManager.instance == null)
        {
            throw new GameException("ResourceEngine.getInstance","ResourceEngine not initialized");
        }
        return ResourceManager.instance;
    }
    
    /**
     * Only the first call builds the instance; later calls keep the original design size and still
     * return true.
     */
    static public boolean init(float designWidth,float designHeight)
    {
    	if (ResourceManager.instance == null) 
		{
    		ResourceManager.instance=new ResourceManager(designWidth,designHeight);
		}
    	return true;
    }
    
    public  FreeTypeFontGenerator getFontGenerator(String key)
	{
		return this.fontGenerators.get(key);
	}
    
    public  void putFont(String key,BitmapFont font)
	{
		if (this.fonts!=null)
		{
			this.fonts.put(key,font);
		}
	}
    
    public  void putFontGenerator(String key,FreeTypeFontGenerator generate)
	{
		this.fontGenerators.put(key,generate);
	}
    
   
    
	/**
	 * Unregistered atlas keys do nothing; otherwise the atlas is loaded if needed and the region
	 * cached, e.g. atlas ui and region ok give key ui_ok.
	 */
	public  void loadAtlasRegion(String atlasKey,String regionKey)
	{
		String path = this.atlasPaths.get(atlasKey);
		if (path!=null)
		{
			loadAtlas(atlasKey);
			TextureAtlas atlas = this.atlases.get(atlasKey);
			if (atlas!=null)
			{
				// A region the atlas lacks is stored as null, and this check treats null as
				// missing, so the lookup repeats on the next call.
				if (this.regions.get(atlasKey+"_"+regionKey)==null)
				{
					AtlasRegion region = atlas.findRegion(regionKey);
					this.regions.put(atlasKey+"_"+regionKey, region);
				}
			}
			
		}
	
		
	}
	
	/**
	 * Loads the atlas registered under atlasKey once; unknown keys do nothing.
	 */
	public void loadAtlas(String atlasKey)
	{
		String path = this.atlasPaths.get(atlasKey);
		if (path!=null)
		{
			if (this.atlases.get(atlasKey)==null)
			{
				
				FileHandle fh = Gdx.files.internal(path);
				// Image files named by the atlas resolve against the atlas file's own directory;
				// false leaves y unflipped.
				TextureAtlasData atlasData = new TextureAtlasData(fh, fh.parent(), false);
				Array<Page> pages= atlasData.getPages();
			    
				// Pages pass through AtlasPages.prepare before the TextureAtlas is built, because
				// building it creates the page textures from this data.
				for (int i = 0; i < pages.size; i++)
				{
					AtlasPages.prepare(pages.get(i));
				}
				TextureAtlas atlas = new TextureAtlas(atlasData);
				// Linear min and mag filtering is set on every page texture once they exist.
				for (Texture t:atlas.getTextures())
				{
					t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				}
				this.atlases.put(atlasKey, atlas);
			}
		}
	}

	/**
	 * 扫描资源目录，按文件后缀登记图片与图集的资源路径
	 * 
	 * @param paths 资源地址
	 * @return 资源加载成功否
	 * @throws GameException
	 */
	public  boolean  loadResourcePaths(ArrayList<String> paths) throws GameException
	{

		// A null or empty list returns false without touching the maps.
		if (paths !=null&&paths.size() != 0)
		{
			try
			{
				for (String path : paths)
				{

					// Desktop lists the directory on disk under GameConfig.assetsRoot, and other
					// platforms list it through internal handles. Both store the path relative to
					// the given directory.
					if (Gdx.app.getType() == ApplicationType.Desktop)
					{
						File fp = new File(GameConfig.assetsRoot + path);
						for (String str : fp.list())
						{
							// Splitting on every dot makes hero.idle.png give suffix png and key
							// hero, so files sharing the text before the first dot collide and the
							// last one listed wins. Names without a dot are skipped.
							String[] sptr = str.split("\\.");
							if (sptr.length>1)
							{
								if (isImageFile(sptr[sptr.length-1]))
								{

									this.texturePaths.put(sptr[0], path + File.separator + str);
								} else if (isAtlasFile(sptr[sptr.length-1]))
								{

									this.atlasPaths.put(sptr[0], path + File.separator + str);
								}
							}
						}
					} else
					{
						FileHandle fp = Gdx.files.internal(path);
						FileHandle[] fps = fp.list();
						for (FileHandle f : fps)
						{
							String name = f.name();
							String[] sptr = name.split("\\.");
							if (sptr.length>1)
							{
								if (isImageFile(sptr[sptr.length-1]))
								{

									this.texturePaths.put(sptr[0], path + File.separator + name);
								} else if (isAtlasFile(sptr[sptr.length-1]))
								{

									this.atlasPaths.put(sptr[0], path + File.separator + name);
								}
							}
						}
					}
				}

				return true;

			} catch (Exception ex)
			{
				// Any failure, such as a directory that cannot be listed, becomes a GameException
				// with the original message; entries registered before it stay.
				throw new GameException("ResourceEngine.loadAllBitMapResourcePath", ex.getMessage());
			}
		}
		return false;
	}
    
	/**
	 * 资源池重置
	 */
	public void disposeAll()
	{
		
		// Textures and atlases are released before their maps and the path registrations are
		// cleared, so loadAtlas does nothing until paths are scanned again.
		Collection<Texture> df = this.textures.values();
		for (Texture texture : df)
		{
			if (texture!=null)
			{
				texture.dispose();
			}
		}
		
		Collection<TextureAtlas> da = this.atlases.values();
	    for (TextureAtlas atlas : da)
		{
			if (atlas!=null)
			{
				atlas.dispose();
			}
		}
	       
	   this.atlases.clear();
       this.jsonCache.clear();
       this.texturePaths.clear();
       this.atlasPaths.clear();
       this.textures.clear();
       this.regions.clear();
		
		Collection<BitmapFont> d = this.fonts.values();
		for (BitmapFont font : d)
		{
			// Fonts that do not own their texture are dropped from the map without being disposed.
			if (font.ownsTexture())
			{
					font.dispose();
			}
		}
		// Font and particle descriptors are cleared as well, so getFont and getParticleEffect
		// return null until they are registered again.
		this.fontDescriptors.clear();
		this.fonts.clear();
	
		Collection<ParticleEffect> dp = this.particleEffects.values();
		for (ParticleEffect effect : dp)
		{
			effect.dispose();
		}
	
		this.particleDescriptors.clear();
		this.particleEffects.clear();
	}
	
	/**
	 * Registers the given descriptors, then reloads every registered descriptor, including those
	 * from earlier calls, disposing any effect it replaces. A null or empty list returns false.
	 */
	public boolean loadParticleEffects(ArrayList<ParticleDescriptor> particles)
	{
		if (particles==null||particles.size() == 0)
		{
			return false;
		}
		
		for(ParticleDescriptor descriptor:particles)
		{		
			   this.particleDescriptors.put(descriptor.name, descriptor);
		}
		
		Collection<ParticleDescriptor> values= this.particleDescriptors.values();
		
		for (ParticleDescriptor descriptor:values)
		{
			ParticleEffect p=new ParticleEffect();
			// Emitter images are looked up in the fixed directory data/partical.
			p.load(Gdx.files.internal(descriptor.path), Gdx.files.internal("data/partical"));
			Array<ParticleEmitter> Emitters=p.getEmitters();
			for (int i = 0, n = Emitters.size; i < n; i++)
			{
				float highScaleMin= Emitters.get(i).getSpawnWidth().getHighMin();
				float highScaleMax= Emitters.get(i).getSpawnWidth().getHighMax();
				
				float lowScaleMin= Emitters.get(i).getSpawnHeight().getHighMin();
				float lowScaleMax= Emitters.get(i).getSpawnHeight().getHighMax();
				
				float mainScaleMin= Emitters.get(i).getXScale().getHighMin();
				float mainScaleMax= Emitters.get(i).getXScale().getHighMax();
				
				try
				{
					// Each high range is scaled with its min times getScale() and its max times
					// getScaleY(); scale 1.5 and scaleY 2 turn 10–20 into 15–40.
					Emitters.get(i).getXScale().setHigh(mainScaleMin*(DrawEngine.getInstance().getScale()),mainScaleMax*(DrawEngine.getInstance().getScaleY()));
					Emitters.get(i).getSpawnWidth().setHigh(highScaleMin*DrawEngine.getInstance().getScale(), highScaleMax*DrawEngine.getInstance().getScaleY());
					Emitters.get(i).getSpawnHeight().setHigh(DrawEngine.getInstance().getScale()*lowScaleMin, DrawEngine.getInstance().getScaleY()*lowScaleMax);			
					
				} catch (GameException e)
				{
					// A GameException from DrawEngine is printed and loading continues; the effect
					// is still cached.
					e.printStackTrace();
				}
			}
			
			ParticleEffect old = this.particleEffects.put(descriptor.name, p);
			if (old != null)
			{
				old.dispose();
			}
		}
		return true;
	}
	
	/**
	 * Registers bitmap font descriptors; getFont loads each on first use.
	 */
	public void loadFonts(ArrayList<FontDescriptor> descriptors)
	{
		// Later descriptors with the same name replace earlier ones, but a font already loaded is
		// kept rather than reloaded.
		for (FontDescriptor descriptor : descriptors)
		{
			this.fontDescriptors.put(descriptor.name, descriptor);
		}
	}
	
	 /**
	   * 系统级释放所有资源
	   */
	public void destroy()
	{
		// After this, getInstance throws until init is called again.
		this.disposeAll();
		ResourceManager.instance=null;
	}
    
    
	
	/**
	 * Builds the JSON path from the registered atlas path, e.g. anim/hero.atlas becomes
	 * anim/hero.json, then parses it once and caches it under name. A .pack atlas or an
	 * unregistered name adds no entry.
	 */
	public void loadJson(String name)
	{
		   
		    String path = this.atlasPaths.get(name);
		    
			if (path!=null)
			{
				if (this.jsonCache.get(name)==null)
				{
					if(path.contains(".atlas"))
					{
						path = path.replace(".atlas", ".json");
						FileHandle fh  =Gdx.files.internal(path);
						JsonReader jsonreader = new JsonReader();
						JsonValue trackVal = jsonreader.parse(fh);  //读入json数据
						
						this.jsonCache.put(name, trackVal);		 
					}

				}
				
			}
	}
	
	public JsonValue getJson(String name)
	{   
		return this.jsonCache.get(name);
	}
	
	public TextureAtlas getAtlas(String name)
	{
		return this.atlases.get(name);
	}
	
	
	/**
	 * <summary>
	 * 获取目标对象
	 * </summary>
	 *
	 * @param assetName
	 *            名称
	 * @return 纹理区域
	 */
	public TextureRegion getRegion(String assetName)
	{
		try
		{
			// Only the region cache is read, so the name must use the atlasKey_regionKey form and
			// be loaded first by loadAtlasRegion.
			if (assetName==null||assetName.equals(""))
			{
				return null;
			}
			
			if (this.regions.get(assetName) != null)
			{		
				return this.regions.get(assetName);		
			}
			
		} catch (Exception ex)
		{
		}
		return null;
	}
	
	/**
	 * 获取纹理区域尺寸（按全局缩放换算）
	 */
	public float[] getRegionSize(String assetName)
	{
		// Each call returns a fresh array of width and height divided by globalScale, or null when
		// the region is not cached.
		float[] re= new float[2];
		try
		{
			if (assetName==null||assetName.equals(""))
			{
				return null;
			}
			
			if (this.regions.get(assetName) != null)
			{
				TextureRegion region = this.regions.get(assetName);
				re[0]=((region.getRegionWidth()*1)/globalScale);
				re[1]=((region.getRegionHeight()*1)/globalScale);
				return re;
			}
			
		} catch (Exception ex)
		{
		}
		return null;
	}
	
	
	/**
	 * 释放之前加载一个纹理资源。
	 *
	 */
	public void disposeAtlas(String assetName)
	{
		
		try
		{
			// Null, empty or unloaded names return quietly.
			if (assetName==null||this.atlases.get(assetName)==null||assetName.equals(""))
			{
				return;
			}
			
			TextureAtlas atlas = this.atlases.get(assetName);
		    for (Texture texture : atlas.getTextures())
			{
				if (texture!=null)
				{
					texture.dispose();
				}
			}
			if (atlas!=null)
			{
				atlas.dispose();
			}
			
			atlases.remove(assetName);
			// Cached regions whose key starts with the atlas name plus an underscore are removed,
			// e.g. disposing ui drops ui_ok, since they point into the released textures.
			Iterator<String> iter2 = regions.keySet().iterator();
			while (iter2.hasNext())
			{
				   String key2 = iter2.next();
				   if (key2.indexOf(assetName+"_")==0)
				   {
					   iter2.remove();
					   regions.remove(key2);				   
				   }		
			 }

			
		} catch (Exception ex)
		{
		 ex.printStackTrace();
		}
		
	}
	
	
	/**
	 * 释放之前加载的一个字体资源。
	 *
	 */
	public void disposeFont(String assetName)
	{
		try
		{
			if (assetName==null||this.fonts.get(assetName)==null||assetName.equals(""))
			{
				return;
			}
			BitmapFont df = this.fonts.get(assetName);

			if (df != null)
			{	
				df.ownsTexture();
				df.dispose();
				// The descriptor goes too, so getFont cannot reload this font until it is
				// registered again; exceptions are swallowed.
				fontDescriptors.remove(assetName);
				fonts.remove(assetName);
			}

		} catch (Exception ex)
		{
		 
		}
	}
	
	 /**
	  * <summary>
	  * 获取目标对象
	  * </summary>
	  *
	  * @param assetName
	  *            名称
	  * @return 字体对象
	  */
	public BitmapFont getFont(String assetName)
	{
		BitmapFont font =null;
	   
	    if (assetName==null||assetName.equals(""))
		{
			return font;
		}
		
	    // A cached font is returned as is. Otherwise a registered descriptor is loaded from its
	    // path plus .fnt and .png, e.g. fonts/main gives fonts/main.fnt and fonts/main.png, and an
	    // unregistered name yields null.
	    if (this.fonts.get(assetName)!= null)
		{
			font=this.fonts.get(assetName);
		}  else {
		
		    if (this.fontDescriptors.get(assetName)==null) return font;
	    	
		    FontDescriptor descriptor = this.fontDescriptors.get(assetName);
	 	    font= new BitmapFont(Gdx.files.internal(descriptor.path+".fnt"),Gdx.files.internal(descriptor.path+".png"),false);
		    // descriptor.name equals assetName because loadFonts keys descriptors by name, so the
		    // next call hits this cache.
		    this.fonts.put(descriptor.name,font);
		
		 }

		return font;
	}
	
	 /**
	  * <summary>
	  * 获取目标对象
	  * </summary>
	  *
	  * @param assetName
	  *            名称
	  * @return 粒子特效对象
	  */
	public ParticleEffect getParticleEffect(String assetName)
	{
		ParticleEffect e=null;
		
	    if (assetName==null||assetName.equals(""))
		{
			return e;
		}
		
	    if (this.particleEffects.get(assetName)!= null)
		{
            e=this.particleEffects.get(assetName);
		} else {
			
			if (this.particleDescriptors.get(assetName)==null) return e;
		  
			ParticleDescriptor descriptor = this.particleDescriptors.get(assetName);
	 		// Built on first request; unlike loadParticleEffects, only the x scale high range is
	 		// scaled, with both ends multiplied by getScale().
	 		e= new ParticleEffect();
			e.load(Gdx.files.internal(descriptor.path), Gdx.files.internal("data/partical"));
			for (ParticleEmitter e2 : e.getEmitters()) {
			float highScaleMin= e2.getXScale().getHighMin();
			float highScaleMax= e2.getXScale().getHighMax();
			
			try
			{
				e2.getXScale().setHigh(highScaleMin*DrawEngine.getInstance().getScale(),highScaleMax*DrawEngine.getInstance().getScale());
			} catch (GameException e1)
			{
				e1.printStackTrace();
			}
			}
		    this.particleEffects.put(descriptor.name,e);
		}
		
		return e;
	}

	public static void warmUp()
	{
	}

	public static void reset()
	{
		
	}
}
