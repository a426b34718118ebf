/*
 * Static settings; on desktop, loadResourcePaths prefixes assetsRoot to each scanned directory.
 */
package com.bratevia.game.config;

public 	final class GameConfig
{
	 static public  String scriptsPath="scripts/configs";		
	 static public  String configName="config1"; 
	 static public  String assetsRoot="D:/SOHO/STUDIO/development/newwork/glwz_gplt/android/assets/";
}
