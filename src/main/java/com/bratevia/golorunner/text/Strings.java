/*
 * Holds the game's on-screen text as public static two-entry String arrays, with the Chinese
 * wording at index 0 and the English wording at index 1. The class has no methods and no instance
 * state. Callers read an entry by field name and index, so a screen stays in one language only if
 * every field it uses is read at the same index. Some entries are whole sentences, while others
 * are fragments such as prefixes, suffixes and units. Some carry paired $ characters in both
 * languages, and the last three arrays list characters rather than words.
 */
package com.bratevia.golorunner.text;

/**
 * Declared final, so no subclass can add or shadow entries. Every member is static, so no instance
 * is needed to read any of them.
 */
public final class Strings {

	/**
	 * Every field here has the same shape: two elements, Chinese first and English second. The
	 * trailing comma inside the braces is legal Java and adds no third element, so the length is 2
	 * whether or not the comma is present, as the arrays without it further down show.
	 */
	public static String[] gameTitle = {"咕噜王国大冒险","Hero Run",};
	/**
	 * The fields are public and not final, so any class can replace a whole array or overwrite one
	 * entry, and every later reader sees the change. Editing entries in place therefore affects
	 * the whole program, not one screen.
	 */
	public static String[] exitPrompt = {"是否退出?", "Exit?", };//exit
	public static String[] exitLabel = {"退出", "Exit", };
	public static String[] cancelLabel = {"取消", "Cancel", };//cancel
	/**
	 * English stat words carry their own spacing: " Dmg" starts with a space and "AtkSpd " ends
	 * with one, while the Chinese entries have none. For example, "25" + damageStat[1] gives "25
	 * Dmg", and damageStat[0] + "25" gives "伤害25", with no separator in the Chinese.
	 */
	public static String[] damageStat = {"伤害", " Dmg", };// damage
	public static String[] attackSpeedStat = {"攻击速度", "AtkSpd ", };// attack
																// speed
	public static String[] secondsPerAttackUnit = {"秒/次", "s/atk", };// second/attack
	/**
	 * Like attackSpeedStat, critRateStat and attackRangeStat end their English entry with a space.
	 * A value placed after them lands one space away, as in "CriRate " + "5%" = "CriRate 5%".
	 */
	public static String[] critRateStat = {"爆击几率", "CriRate ", };// critical rate
	public static String[] attackRangeStat = {"攻击范围", "AtkRang ", };// attack
																// range
	public static String[] hitBackStat = {"击退", "HitBack ", };// hit back
	/**
	 * The three element names all start with a space in English (" Fire", " Water", " Light").
	 * Text joined in front of them therefore needs no trailing space of its own.
	 */
	public static String[] fireElement = {"火焰", " Fire", };// fire
	public static String[] waterElement = {"水流", " Water", };// water
	public static String[] lightElement = {"电击", " Light", };// light
	/**
	 * The English entry has a space on both sides. Joining "10%" + " ChanceOf " + "Burn" gives
	 * "10% ChanceOf Burn", while the Chinese piece joins with no spaces at all.
	 */
	public static String[] chanceOfEffect = {"几率造成", " ChanceOf ", };// chance
																// of effect
	public static String[] pointUnit = {"点", "", };
	/**
	 * The Chinese names of heroKate and heroAlice reappear word for word in messagePrince007 and
	 * messagePrince008, and the English names also appear there. Renaming a hero means editing
	 * those messages too.
	 */
	public static String[] heroJack = {"咕噜王子", "Jack"};//Prince of Kworu
	public static String[] heroKate = {"咕噜公主", "Kate"};
	public static String[] heroAlice = {"咕噜游侠", "Alice"};
	public static String[] moreHeroes = {"更多角色", "More"};// More Heros
	public static String[] chooseLabel = {"选择", "Choose", };//Choose
	public static String[] buyPrompt = {"是否购买?", "Buy?", };// buy
	public static String[] equipLabel = {"佩戴", "Equip", };// equip
	public static String[] weaponryBoxLabel = {"武器库", "Weaponry", };// weaponry
	public static String[] weaponShopLabel = {"武器店", "Weapons", };// Weapons
	public static String[] jewelryBoxLabel = {"首饰盒", "JewelryBox", };// jewerly
																	// box
	public static String[] jewelryShopLabel = {"首饰店", "Jewelries", };// jewerly
																	// shop
	public static String[] armorBoxLabel = {"防具箱", "ArmorBox", };// armor box
	public static String[] armorShopLabel = {"防具店", "Armors", };// 防具店
	public static String[] testPackageNotice = {"此为测试包,仅用于内部评审测试", "Test", };
	public static String[] tapToStart = {"点击开始","Tap to start",};
	public static String[] versionNumber = {"1.65","",};
	/**
	 * equippedLabel is the past-tense form shown next to equipLabel. Both keep the Chinese-first,
	 * English-second order.
	 */
	public static String[] equippedLabel = {"已佩戴", "Equiped", };
	public static String[] buyLabel = {"购买", "Buy", };// buy
	public static String[] sellLabel = {"出售", "Sell", };// Sell
	public static String[] savingNotice = {"存档中,请勿关闭电源", "Saving", };
	public static String[] saveFailed = {"存档失败", "Save fail", };// Save fail
	public static String[] getLabel = {"获得", "Get", };// get
	public static String[] testNotOpen = {"测试版本暂未开放", "Not open", };// Not open
	/**
	 * The coin and gem pack names are independent of the caseOfGemsLabel group further down, even
	 * where the Chinese text matches. For example, gemPackV[0] and caseOfGemsLabel[0] are the same
	 * Chinese string, but their English entries differ ("Gem Pack V" and "A case of gems").
	 */
	public static String[] coinPackI = {"一串金币", "Coin Pack I"};
	public static String[] coinPackII = {"一袋金币", "Coin Pack II"};
	public static String[] coinPackIII = {"一箱金币", "Coin Pack III"};
	public static String[] gemPack = {"一些钻石", "Gem Pack"};
	public static String[] gemPackI = {"一堆钻石", "Gem Pack I"};
	public static String[] gemPackII = {"一大堆钻石", "Gem Pack II"};
	public static String[] gemPackIII = {"一包钻石", "Gem Pack III"};
	public static String[] gemPackIV = {"一大包钻石", "Gem Pack IV"};
	public static String[] gemPackV = {"一箱钻石", "Gem Pack V"};

	/**
	 * The trait words come in groups of three rising in strength in their English wording
	 * (Healthy/Strong/Sturdy, Guard/Tenacity/Stand, Damaging/Powerful/Destroy, Fast/Rapid/Crazy).
	 * Nothing in this class ties a trait to a number.
	 */
	public static String[] traitHealthy = {"厚实", "Healthy",};
	public static String[] traitStrong = {"强壮", "Strong",};
	public static String[] traitSturdy = {"坚硬", "Sturdy",};
	public static String[] traitGuard = {"防护", "Guard",};
	public static String[] traitTenacity = {"坚韧","Tenacity",};
	public static String[] traitStand = {"屹立", "Stand",};
	public static String[] traitDamaging = {"强力", "Damaging",};
	public static String[] traitPowerful = {"破坏", "Powerful",};
	public static String[] traitDestroy = {"毁灭", "Destroy",};
	public static String[] traitFast = {"快速", "Fast",};
	public static String[] traitRapid = {"疾速", "Rapid",};
	public static String[] traitCrazy = {"疯狂", "Crazy",};
	public static String[] beginnerSword = {"实用的新手剑", "Beginner Sword"};
	public static String[] beginnerStaff = {"实用的新手杖", "Beginner Staff"};
	public static String[] beginnerGun = {"实用的新手枪", "Beginner Gun"};
	/**
	 * Prefix entries end with a space in English only. Joining sharpPrefix[1] and swordName[1]
	 * gives "Sharp Sword", while sharpPrefix[0] and swordName[0] give "伤害单手剑" with no gap.
	 */
	public static String[] sharpPrefix =  {"伤害", "Sharp ",};
	public static String[] powerfulPrefix = {"强力", "Powerful ",};
	public static String[] skilledPrefix = {"技巧", "Skilled ",};
	public static String[] fataPrefix =  {"致命", "Fata ",};
	public static String[] sensitivePrefix = {"灵敏", "Sensitive ",};
	public static String[] rapidPrefix =  {"疾速", "Rapid ",};
	public static String[] firePrefix =  {"炎火", "Fire ",};
	public static String[] torrentPrefix = {"激流", "Torrent ",};
	public static String[] lightningPrefix = {"闪电", "Lightning ",};
	/**
	 * These three names are complete item titles. Unlike the prefixes above, they carry no
	 * trailing space.
	 */
	public static String[] moltenFuryName = {"熔岩之怒", "Molten Fury",};
	public static String[] waterFloodName = {"激流之洪", "Water Flood",};
	public static String[] thorsHammerName = {"雷神之击", "Thor's Hammer",};
	/**
	 * normalPrefix ends in a space like the other English prefixes. It pairs with beginnerSword
	 * and its siblings, whose Chinese entries already begin with the same "实用" word.
	 */
	public static String[] normalPrefix = {"实用", "Normal ",};
	public static String[] swordName = {"单手剑", "Sword",};
	public static String[] staffName = {"双手杖", "Staff",};
	public static String[] gunName = {"双枪", "Gun",};
	/**
	 * The English suffixes equal the English base names ("Sword", "Staff", "Gun"), while the
	 * Chinese suffixes differ from swordName[0] and the others. Only the Chinese text changes when
	 * a suffix is used instead of a base name.
	 */
	public static String[] swordSuffix = {"之剑", "Sword",};
	public static String[] staffSuffix = {"之杖","Staff",};
	public static String[] gunSuffix = {"之枪","Gun",};
	/**
	 * possessiveParticle exists for Chinese word joining. Its English entry holds no letters at
	 * all.
	 */
	public static String[] possessiveParticle = {"的", "",};//possessive particle
	public static String[] mummyName = {"木乃伊", "Mummy",};
	/**
	 * Monster ranks start with a space in English, so mummyName[1] + slaveSuffix[1] gives "Mummy
	 * Slave". The Chinese joins without a gap: "木乃伊奴隶".
	 */
	public static String[] slaveSuffix = {"奴隶", " Slave",};
	public static String[] guarderSuffix = {"侍从", " Guarder",};
	public static String[] ministerSuffix = {"宰相", " Minister",};
	public static String[] pharaohSuffix = {"法老", " Pharaoh",};
	public static String[] skullName = {"骷髅", "Skull",};
	/**
	 * soldierSuffix[1] and guarderSuffix[1] are the same English text (" Guarder"), while their
	 * Chinese entries differ. In English the two ranks read the same.
	 */
	public static String[] soldierSuffix = {"卫兵", " Guarder",};
	public static String[] warriorSuffix = {"勇士", " Warrior",};
	public static String[] knightSuffix = {"骑士", " Knight",};
	public static String[] generalSuffix = {"将军", " General",};
	
	public static String[] newbieGuideLockedMsg = {"闖關模式中完成新手引導關後開啟","Not open yet"};
	/**
	 * The English entries of these three "full" messages are several times longer than the Chinese
	 * ones. Text width therefore differs sharply depending on which index is read.
	 */
	public static String[] weaponryFullMsg = {"武器库已满,请前往武器店出售多余物品","Weaponry is full.Go to shop to sell unnecessary weapons"};
	public static String[] armorBoxFullMsg = {"防具箱已满,请前往防具店出售多余物品","Armor Box is full.Go to shop to sell unnecessary Armors"};
	public static String[] jewelryBoxFullMsg = {"首饰盒已满,请前往首饰店出售多余物品","Jewelry Box is full.Go to shop to sell unnecessary Jewelrys"};
	public static String[] mysteriousWeaponLabel = {"神秘武器","Mysterious"};
	public static String[] mysteriousArmorLabel = {"神秘防具","Mysterious"};
	public static String[] mysteriousJewelryLabel = {"神秘首饰","Mysterious"};

	/**
	 * These three tier hints have parallel sets for jewelry (jewelryHint*) and armor (armorHint*)
	 * further down, with the same order and structure. Only the item word changes between sets.
	 */
	public static String[] weaponHintNormalExcellent = {"可能是白色或蓝色武器","Normal Or Excellent Weapon"};
	public static String[] weaponHintExcellentRare = {"可能是白色,蓝色或紫色武器","Excellent Or Rare Weapon"};
	public static String[] weaponHintRareLegend = {"可能是蓝色,紫色或橙色武器","Excellent Or Rare Or Legend Weapon"};

	public static String[] identifyLabel = {"鉴定", "Identify"};
	/**
	 * sellConfirmFiftyPercent and sellConfirmTenPercent share the English "Whether to sell?". Only
	 * the Chinese entries state the buyback rate (五折 and 一折), so the rate is not visible in
	 * English.
	 */
	public static String[] sellConfirmFiftyPercent = {"是否出售(商店以五折回收)?", "Whether to sell?"};

	public static String[] sellConfirmTenPercent = {"是否出售(商店以一折回收)?", "Whether to sell?"};
	public static String[] whetherToPrefix = {"是否", "Whether to "};
	public static String[] damageBonusBreak = {"伤害奖励中断","Damage bonus break" };
	public static String[] comboSuffix = {"连击!", " Combo!", };
	public static String[] totalEmptyLabel = {"累计", "", };
	public static String[] damageBonusLabel = {"伤害奖励", " Damage bonus", };
	public static String[] attackKillLabel = {"击击杀!!", " Attack kill!", };
	public static String[] clearCooldownPrompt = {"是否立即消除等待时间?","Clear cooldown times?"};
	/**
	 * The six tryUpdateEquipPrompt arrays hold identical text in both languages. Changing the
	 * wording means editing all six.
	 */
	public static String[] tryUpdateEquipPrompt1 = {"是否怪物太强?提升下装备试试！","Try to update your equipments!"};
	public static String[] tryUpdateEquipPrompt2 = {"是否怪物太强?提升下装备试试！","Try to update your equipments!"};
	public static String[] tryUpdateEquipPrompt3 = {"是否怪物太强?提升下装备试试！","Try to update your equipments!"};
	public static String[] tryUpdateEquipPrompt4 = {"是否怪物太强?提升下装备试试！","Try to update your equipments!"};
	public static String[] tryUpdateEquipPrompt5 = {"是否怪物太强?提升下装备试试！","Try to update your equipments!"};
	public static String[] tryUpdateEquipPrompt6 = {"是否怪物太强?提升下装备试试！","Try to update your equipments!"};
	/**
	 * In Chinese, 八折 means paying eight tenths of the price. On a price of 100 the buyer pays 80,
	 * which is why discountTwentyPercent[1] reads "20% off" rather than "80%".
	 */
	public static String[] discountFiftyPercent = {"五折促销", "50% off"};
	public static String[] discountTwentyPercent = {"八折促销", "20% off"};
	public static String[] leaveSalesPrompt = {"真的要退出促销活动吗?", "Leave out sales promotion?"};
	public static String[] notGotHeroMsg = {"还未获得该人物", "Not got this hero"};
	public static String[] itemsFullMsg = {"物品栏已满", "Full of items"};

	public static String[] equipAfterBuyHint = {"已購買,記得去裝備上它","Remeber to equip it on"};

	public static String[] reviveQuestion = {"是否复活?","Revive?"};
	/**
	 * The 3-second duration is written into both language entries. Changing it means editing both
	 * strings.
	 */
	public static String[] invincibleHint = {"(并获得3秒无敌时间)","(become invincible for 3 seconds)"};
	public static String[] noEscapeInFamMsg = {"寶藏祕境中不能逃跑","No escape in Fam"};
	public static String[] loadingText = {"加载中...","Loading..."};
	/**
	 * These loading hints pair a long Chinese tip with a shorter English one. The English entries
	 * often leave out part of the Chinese detail.
	 */
	public static String[] attackCooldownHint = {"每次挥动武器都有冷却时间。攻击速度描述了该属性。","There is a cool down time every attack"};
	public static String[] treasureGuardHint = {"宝箱往往有较强的怪物镇守。","The treasure chest always guarded by monsters"};
	public static String[] attackRhythmHint = {"把握攻击节奏能有效避免怪物对你的伤害。","Grasp the rhythm of attacks"};
	public static String[] rooftopRunHint = {"楼房顶部也可以奔跑。","It's possible to run on top of buildings"};
	public static String[] multiPathHint = {"有些关卡会有多条线路,等待你去探索。","Not only one way out in some stages"};
	public static String[] weaponTypeHint = {"剑类武器攻击均衡,杖类武器魔法伤害高,枪类武器射程远。","Sword is easy to use,Staff has powerful magic,Gun is good at long-range attack"};
	public static String[] equipAfterBuyReminder = {"装备购买以后别忘了去物品栏佩戴上。","Don't forget to equip the weapon"};
	public static String[] superPotionHint = {"无敌道具能暂时让你免疫所有伤害。","Super potion can make you avoiding any damage temporarily"};
	public static String[] stageRewardHint = {"普通关卡通关以后才会结算所得战利品。","Get reward only after passing the stage"};


	/**
	 * Unit words start with a space in English, so "1200" + meterUnit[1] gives "1200 Meter". The
	 * Chinese gives "1200米" with no space.
	 */
	public static String[] meterUnit = {"米", " Meter"};
	public static String[] killsUnit = {"击杀"," Kills"};
	public static String[] coinsUnit = {"金币"," Coins"};
	public static String[] gemsUnit = {"钻石", " Gems"};
	public static String[] totalUnit = {"累计", " Total"};
	public static String[] starsUnit = {"积分"," Stars"};

	public static String[] jewelryHintNormalExcellent = {"可能是白色或蓝色首饰","Normal Or Excellent Jewelry"};
	public static String[] jewelryHintExcellentRare = {"可能是白色,蓝色或紫色首饰","Excellent Or Rare Jewelry"};
	public static String[] jewelryHintRareLegend = {"可能是蓝色,紫色或橙色首饰","Excellent Or Rare Or Legend Jewelry"};

	public static String[] armorHintNormalExcellent = {"可能是白色或蓝色装饰","Normal Or Excellent Armor"};
	public static String[] armorHintExcellentRare = {"可能是白色,蓝色或紫色装饰","Excellent Or Rare Armor"};
	public static String[] armorHintRareLegend = {"可能是蓝色,紫色或橙色装饰","Excellent Or Rare Or Legend Armor"};

	/**
	 * The four package names are declared from IV down to I. Their English names carry the tier
	 * number while the Chinese names use different adjectives, so the two entries sort differently
	 * if ordered as text.
	 */
	public static String[] packageIV = {"尊贵豪华大礼包","Package IV"};
	public static String[] packageIII = {"特级豪华大礼包","Package III"};
	public static String[] packageII = {"优质豪华大礼包","Package II"};
	public static String[] packageI = {"普通豪华大礼包","Package I"};
	public static String[] caseOfGemsLabel = {"一箱钻石","A case of gems"};
	public static String[] boxOfGemsLabel = {"一袋钻石","A box of gems"};
	public static String[] bagOfGemsLabel = {"一包钻石","A bag of gems"};
	public static String[] pileOfGemsLabel = {"一堆钻石","A pile of gems"};
	public static String[] treasureFamName = {"宝藏秘境","Treasure Fam"};
	public static String[] lootRateLabel = {"掉落","Loot rate"};
	public static String[] closedLabel = {"未开启", "Closed"};

	public static String[] challengeLabel = {"挑战","Challenge"};
	public static String[] highChanceLabel = {"高概率","High"};
	public static String[] normalChanceLabel = {"中概率","Normal"};
	public static String[] lowChanceLabel = {"小概率","Low"};
	public static String[] dpsLabel = {"每秒伤害", "DPS"};
	public static String[] dressEffectLabel = {"防具效果","Dress effect"};
	public static String[] weaponCategoryLabel = {"专用武器","Weapon"};
	public static String[] selectedLabel = {"已选择","Selected"};
	public static String[] getNowLabel = {"立即获取","Get Now!"};
	public static String[] superBossName = {"超强BOSS","Super Boss"};

	/**
	 * Each help text embeds a "\n" newline in both languages. A single entry therefore renders as
	 * two lines wherever line breaks are honoured.
	 */
	public static String[] swordHelpText = {"使用剑类武器\n强力的物理攻击!", "Use sword\nPhysics attack!"};
	public static String[] staffHelpText = {"使用杖类武器\n强大的魔法伤害!", "Use Staff\nMagic damage!"};
	public static String[] gunHelpText = {"使用枪类武器\n致命的远程攻击!","Use Gun\nDistance shoot!"};

	public static String[] capLabel = {"能力","Cap"};
	public static String[] detailLabel = {"详细","Detail"};
	public static String[] hideLabel = {"隐藏","Hide"};
	public static String[] showLabel = {"显示","Show"};
	public static String[] closeLabel = {"关闭","Close"};
	public static String[] tryOnLabel = {"预览","Try on"};

	/**
	 * Paired $ characters bracket a word in both languages ("$武器库$" and "$Weaponry$"). The $ is
	 * part of the string itself and is also listed in symbolCharsetA.
	 */
	public static String[] goWeaponryMsg = {"王子殿下,新的武器已经购买了,快去$武器库$佩戴上吧。", "Go to $Weaponry$ to eqiup it on"};
	public static String[] packFullMsg = {"包裹已滿,請先清理","Full of items.Please clear up first"};
	/**
	 * This message mixes "\n" line breaks with $ pairs. The Chinese entry has three $ pairs and an
	 * extra paragraph, while the English entry has one pair.
	 */
	public static String[] castleIntroMsg = {"王子殿下,我们的城堡正在遭到攻击。\n快快去赶跑这些怪物！\n\n(点击$确定$之后选择右下角$闯关模式$进入)","Your Highness,Our castle is under attack!\n\n(Tap$ Adventure$ to get in)"};
	public static String[] firstWaveVictoryMsg = {"恭喜王子殿下,成功击破了一波怪物。\n\n我们为你准备了一份小礼物,已经放入你的$防具箱$和$首饰盒$。快去$佩戴$上它们吧!","Congratulations,Success to repel the first wave of enemies.\n\nWe have a gift for you,put in$ Armor Bo$x an$d Jewelry B$ox.Go and Equip them on!"};
	public static String[] heroesStandbyMsg = {"王子殿下,$其他小伙伴$已经准备就绪。\n快去看看!\n\n(点击$选择人物$进入)","Your Highness,other $Heros$ are standby!\n\n(Tap$ Heros$)"};
	public static String[] treasureFamOpenMsg = {"王子殿下,$宝藏秘境$已经开启。\n\n宝藏秘境里宝箱会掉落各种$高品质装备$。\n(这里是人物$专有套装$唯一产出的地方)","Your Highness,$Treasure Fam$ is open.\n\n(You can get more powerful equipments in this place)"};

	public static String[] achievementLabel = {"成就", "ACHV"};

	public static String[] stageLabel = {"关卡","Stage"};

	public static String[] castleName = {"咕噜城堡","Castle"};
	public static String[] forestName = {"暗夜森林","Forest"};

	/**
	 * This message ends with a lone opening $, and remainingStagesSuffix starts with the closing
	 * $. The two only form a pair when text is placed between them, for example unlockAllStagesMsg
	 * + castleName + remainingStagesSuffix.
	 */
	public static String[] unlockAllStagesMsg = {"王子殿下,看来这道关卡有些困难。如果想传送去其他关卡讨伐魔物,我可以帮助开启所有关卡哦。\n\n是否解锁$", "Your Highness,it seems too difficult to pass.\n\nDo you want unlock all stages o$f "};
	public static String[] remainingStagesSuffix = {"$所有剩余关卡?", "$?"};

	public static String[] addPotionsPrompt = {"是否增加更多血瓶道具和无敌道具?", "Need more Bloods and Invincibles?"};
	/**
	 * The counts 10 and 6 are written into the text. messagePrince0022 to messagePrince0024 repeat
	 * the same counts, so all of them must change together.
	 */
	public static String[] add10BloodPrompt = {"是否增加10个血瓶道具?","Add 10 Bloods?"};
	public static String[] add6InvinciblePrompt = {"是否增加6个无敌道具?", "Add 6 Invincibles?"};

	public static String[] jumpUpHint = {"起跳","Jump up"};
	public static String[] crossPitHint = {"越过坑道","Cross the pit"};
	public static String[] jumpRockHint = {"跳上石块","Jump on rock"};
	public static String[] rollAirHint = {"空中翻滚","Roll up"};
	public static String[] breakCrateHint = {"击碎木箱","Break up"};
	public static String[] jumpRoofHint = {"跳上屋顶","Jump on roof"};
	public static String[] crossSpikeHint = {"越过针刺杯","Cross"};
	public static String[] crossBridgeHint = {"越过叉子","Cross"};
	public static String[] killSkullHint = {"教训骷髅怪","Kill the skull"};
	public static String[] takeBloodHint = {"喝血瓶","Take Bloods"};
	public static String[] takeInvincibleHint = {"喝无敌药水","Take Invincibles"};
	public static String[] openChestHint = {"击开宝箱","Open the chest"};

	public static String[] openAfterStage5Hint = {"在咕嚕城堡通過第5關後開啟", "Open after passing the 5th stage in Castle"};

	public static String[] replayLabel = {"重玩","Replay"};
	public static String[] reviveLabel = {"复活","Revive"};
	public static String[] returnLabel = {"返回","Return"};

	public static String[] reviveOnGroundPrompt = {"是否原地复活?","Revive on the ground?"};
	public static String[] reviveQuestion2 = {"是否复活?","Revive?"};
	public static String[] landSafetyHint = {"(将在安全地点着落)","(Land on safety place)"};

	public static String[] superBossDropMsg = {"王子殿下,$超强关卡$中的BOSS将有几率掉落除套装以外的$所有品质装备$！\n\n快去挑战试试！","Your Highness,There is a high chance of dropping equipments when$ Super Bos$s beaten!\n\nGo to fight!"};

	public static String[] unlockStagesPrompt = {"是否解锁所有剩余关卡?","Unlock all stages?"};

	public static String[] updateWeaponMsg = {"王子殿下,前方的魔物越来越强,是时候提升$武器$装备了。去$武器店$逛逛吧。","Your Highness,it's time to update your weapon.Go to the$ Weapons$ for a look."};
	public static String[] forestAbnormalMsg = {"王子殿下,郊外的$暗夜森林$有可疑情况。\n\n我们去看看！","Your Highness,There are abnormal in$ Forest$ outskirts.\n\nGo and look into."};
	/**
	 * These skill labels are wrapped entirely in a $ pair in both languages. The marker is the
	 * first and last character of each entry.
	 */
	public static String[] hardLabel = {"$强命$","$Hard$"};
	public static String[] crazeLabel = {"$狂热$","$Craze$"};
	public static String[] invincibleLabel = {"$无敌$","$Invincible$"};
	public static String[] slayLabel = {"$必杀$","$Slay$"};
	public static String[] fightbackLabel = {"$反击$","$Fightback$"};
	public static String[] reflectionLabel = {"$反弹$","$Reflection$"};
	public static String[] thumpLabel = {"$重击$","$Thump$"};
	public static String[] hideSkillLabel = {"$潜伏$","$Hide$"};
	/**
	 * The beginner armor and ring names follow the Chinese pattern "<quality>的新手<item>". The
	 * English entries of all three rings are the same "Beginner Ring", so they read alike in
	 * English.
	 */
	public static String[] beginnerBandeau = {"防御的新手头带","Beginner Bandeau"};
	public static String[] freebiesLabel = {"新手赠品","Freebies"};
	public static String[] beginnerCoronet = {"防御的新手凤冠","Beginner Coronet"};
	public static String[] beginnerFaceMask = {"防御的新手面罩","Beginner FaceMask"};
	public static String[] beginnerRingDamage = {"伤害的新手戒指","Beginner Ring"};
	public static String[] beginnerRingSpeed = {"速度的丘比特戒","Beginner Ring"};
	public static String[] beginnerRingSkill = {"技巧的魔力指环","Beginner Ring"};
	public static String[] rewardLabel = {"战斗奖励","REWARD"};
	public static String[] makeOverLabel = {"立即变身","Make up!"};
	public static String[] weaponryShortLabel = {"武器库","Weaponry"};
	public static String[] armorBoxShortLabel = {"防具箱","ArmorBox"};
	public static String[] jewelryBoxShortLabel = {"首饰盒","JewerlyBox"};
	public static String[] weaponShopShortLabel = {"武器店","Weapons"};
	public static String[] armorShopShortLabel = {"防具店","Armors"};
	public static String[] jewelryShopShortLabel = {"首饰店","Jewelries"};
	public static String[] counterofferLabel = {"还价","Counteroffer"};
	/**
	 * The short discount forms use the same convention as discountTwentyPercent. For example, 7折
	 * means paying 70 of 100, shown in English as "30% off".
	 */
	public static String[] discountThirtyPercent = {"7折","30% off"};
	public static String[] discountFiftyPercentAlt = {"5折","50% off"};
	public static String[] discountFortyPercent = {"6折","40% off"};
	/**
	 * counterofferToPrefix opens a $ that it never closes, and successRatePrefix opens both "("
	 * and "$" without closing them. The closing characters have to come from text joined after
	 * these entries.
	 */
	public static String[] counterofferToPrefix = {"还价至$","Counteroffer to $"};
	public static String[] successRatePrefix = {"(成功率$","(Success rate $"};
	public static String[] confirmLabel = {"确定","Confirm"};
	public static String[] cancelLabelAlt = {"取消","Cancel"};
	public static String[] discountTwentyPercentAlt = {"8折","20% off"};
	public static String[] notificationLabel = {"通知","Notification"};
	/**
	 * queryingInventoryMsg ends with an ellipsis in Chinese and a full stop in English. Each
	 * language keeps its own punctuation.
	 */
	public static String[] queryingInventoryMsg = {"正在查询已购物品...","Waitting for query inventory."};
	public static String[] receivedLabel = {"已获取","Received"};
	public static String[] gemsLabel = {"钻石","Gems"};
	public static String[] openAfterStage4Hint = {"通過第4關後開啟","Open after passing the 4th stage"};
	public static String[] packFullLabel = {"包裹已滿","Full"};
	public static String[] successLabel = {"成功!","Success!"};
	public static String[] failLabel = {"失敗!","Fail!"};
	public static String[] taurenName = {"牛头人","Tauren"};
	public static String[] ghostName = {"幽灵","Ghost"};
	public static String[] leaveSalesPromotionPrompt = {"真的要退出促销活动吗?","Leave out sales promotion?"};

	public static String[] noEnoughStarsMsg = {"沒有足夠的星星","No enough stars"};
	public static String[] adRemovalNote = {"注意：一旦你购买了内购道具,将永远移除广告显示","Note: Once you purchase in-app billing, ads will no longer be displayed" };

	// shown after each purchase is granted
	public static String[] messagePrince001 = {"获得19000钻石和一套武器、防具、首饰","Got 19000 gems, a weapon, an armor and a jewelry"};
	/**
	 * Each purchase message repeats its amount in both languages, as with 11000 gems here.
	 * Changing a reward amount means editing both entries.
	 */
	public static String[] messagePrince002 = {"获得11000钻石和一套武器、防具、首饰","Got 11000 gems, a weapon, an armor and a jewelry"};
	public static String[] messagePrince003 = {"获得3000钻石和一件武器、一件防具","Got 3000 gems, a weapon and an armor"};
	public static String[] messagePrince004 = {"获得2000钻石和一件防具、一件首饰","Got 2000 gems, an armor and a jewelry"};
	public static String[] messagePrince005 = {"获得礼包:一件武器和一件防具","Got a gift: a weapon and an armor"};
	public static String[] messagePrince006 = {"获得礼包:一件武器和一件防具","Got a gift: a weapon and an armor"};
	public static String[] messagePrince007 = {"咕噜公主已加入,并获得新手装备","Kate joined you, with her beginner set"};
	public static String[] messagePrince008 = {"咕噜游侠已加入,并获得新手装备","Alice joined you, with her beginner set"};
	public static String[] messagePrince009 = {"获得8000钻石","Got 8000 gems"};
	/**
	 * The numbering goes from 009 to 0010, so the digits after "messagePrince" are not of fixed
	 * width. Any name built from a counter has to match these exact spellings.
	 */
	public static String[] messagePrince0010 = {"获得4500钻石","Got 4500 gems"};
	public static String[] messagePrince0011 = {"获得3200钻石","Got 3200 gems"};
	public static String[] messagePrince0012 = {"获得2500钻石","Got 2500 gems"};
	public static String[] messagePrince0013 = {"获得3500钻石","Got 3500 gems"};
	public static String[] messagePrince0014 = {"获得5000钻石","Got 5000 gems"};
	public static String[] messagePrince0015 = {"获得11600钻石","Got 11600 gems"};
	public static String[] messagePrince0016 = {"获得20000钻石","Got 20000 gems"};
	public static String[] messagePrince0017 = {"获得1200金币","Got 1200 coins"};
	public static String[] messagePrince0018 = {"获得3000金币","Got 3000 coins"};
	public static String[] messagePrince0019 = {"获得5000金币","Got 5000 coins"};
	public static String[] messagePrince0020 = {"咕噜城堡所有关卡已开启","All stages of Castle unlocked"};
	public static String[] messagePrince0021 = {"暗夜森林所有关卡已开启","All stages of Forest unlocked"};
	public static String[] messagePrince0022 = {"获得6个无敌道具","Got 6 Invincibles"};
	public static String[] messagePrince0023 = {"获得10个血瓶道具","Got 10 Bloods"};
	public static String[] messagePrince0024 = {"获得10个血瓶道具和6个无敌道具","Got 10 Bloods and 6 Invincibles"};

	//特殊字符集
	public static String[] symbolCharsetA = {":,%+-(!)$HVCritATK1234567890[]./",":,%+-(!)$HVCritATK1234567890[]./"};
	/**
	 * This set and symbolCharsetC list characters rather than words, and their two entries differ.
	 * The Chinese entries include characters from labels above, such as those of achievementLabel
	 * and tapToStart. The English entries list Latin letters, including the full upper and lower
	 * case alphabet in symbolCharsetC.
	 */
	public static String[] symbolCharsetB = {"@#1234567890.v成就点击开始正在查询已购物品,%+-","@#1234567890.PpWaittingforsqueryinventory:STARTvI,%+-"};
	//一些较长的字符集
	public static String[] symbolCharsetC = {"@#.1234567890！^——tTrUPROSABCvINEW:(),%+-[]x/&尊贵隐特级优知斗高还立即变身价质普通超强积赠预确定取消览分五六七八折促销潜伏装备即更连个豪华能力关卡闭热立即强公主命幽厚实灵牛头人挑战反串袋重击无弹敌必杀天启伤害中不充闪电水系火焰概率礼未详细情燃烧显示城断武器库登录领取佩戴试穿宝藏掉落秘境城堡暗夜森林店首饰盒防具箱奖励多累计全场得奴隶宰相法获得老木乃伊点暴击开始加载中一些元箱堆大包小鉴定钻角色商店出售已购买咕噜结算妹妹游侠选择小时分秒米击杀金币王子宝石积分骷髅卫兵勇士健壮坚韧毁灭疾速骑士将军强壮坚硬防护屹立强力破坏疯狂快速快速他们重玩返回复活cvbszlkjhg",
			"@#.1234567890！：^!——~'`QWERTYUIOPLKJHGFDSAZXCVBNMqwertyuioplkjhgfdsazxcvbnm:(),%+-[]x/&"};
}
