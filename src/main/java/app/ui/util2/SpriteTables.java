/*
 * Static sprite lookup tables: 28 unit image keys, five integer frame tables of 56 entries each,
 * extraOffsets, and names for the destroy, build and stub animations. Unlike the string arrays,
 * the integer arrays are not final.
 */
package app.ui.util2;

public class SpriteTables {
	//建筑图片表
	public static final String unitKeys[] = {"b0", "b1", "b2", "b3", "b4", "b5", "b6", "b7", 
		"b8", "b9", "b10", "b11", "b12", "b13", "b14", "b15", "b16", "b17",
		"b18", "b19", "b20", "b21", "b22", "b23",
		"b8_1", "b14_1",
		"b26", "b27"};
	
	//每帧的宽度
	public static int frameWidths[] = { 
		178, 92, 291, 237, 178, 120, 178, 146, 166, 181,    
		153, 226, 157, 150, 966, 489, 161, 155, 178, 112,
		144, 192, 178, 161, 178, 135, 178, 186,
        178, 149, 174, 296, 178, 166, 178, 238, 166, 280,
        178, 266, 155, 117, 164, 301, 321, 226,
        354 ,230,
        161, 155, 178, 149,
        113, 57, 101, 62};

	/**
	 * Same 56-entry length as frameWidths; the first two and last four values are 0.
	 */
	public static int frameHeights[]={
		0, 0, 290, 432, 204, 186, 178, 206, 160, 234,
		153, 278, 157, 196, 928, 720, 161, 210, 178, 174,
		174, 256, 178, 222, 178, 188, 178, 244, 178, 196,
		206, 360, 190, 230, 178, 294, 178, 346, 186, 304,
		156, 154, 164, 334, 164, 278, 256, 390,161,210,
		178, 196, 0, 0, 0, 0,
	};

	/**
	 * The trailing comma after the last value adds no element, so this table also has 56 entries.
	 */
	public static int frameOffsetX[]={
		0, 0, 260, 106, 186, 0, 160, 20, 160, 20,
		160, 68, 160, 16, 960, 460, 160, 20, 160, 0, 
		152, 50, 186, 20, 178, 0, 168, 40, 168, 0,
		150, 126, 178, 14, 168, 72, 168, 132, 180, 32, 
		160, 0, 178, 112, 0, 0, 0, 0,160, 20, 
		168, 0, 0, 0, 0, 0,	
	};

	public static int frameOffsetY[]={
		0, 0, 260, 152, 186, 46, 160, 66, 160, 66,
		160, 114, 160, 62, 960, 506, 160, 66, 160, 46, 
		152, 96, 186, 66, 178, 46, 168, 86, 168, 46,
		150, 172, 178, 60, 168, 118, 168, 178, 180, 78, 
		160, 46, 178, 158, 0, 0, 0, 0, 160, 66, 
		168, 46, 0, 0, 0, 0,

	};
	
	/**
	 * Not final, like the other int tables, so any class can reassign or edit it.
	 */
	public static int[] frameCounts = {   
	    0, 0, 262, 236, 146, 120, 180, 100, 149, 128, 
	    158, 152, 164, 108, 966, 489, 162, 115, 178, 94,  
	    170, 149, 180, 112, 176, 98, 178, 126,	
	    160, 105, 160, 176, 144, 108, 176, 156, 180, 180, 
	    186, 156, 156, 90, 146, 176, 0, 0,
	    0, 0,	
	    162, 115, 160, 105,	
	    0, 0, 0, 0 };
	
	/**
	 * Eight values, a count unrelated to the 56-entry tables, and two of them are negative.
	 */
	public static int[] extraOffsets = {189, 280, 316, 126, -387, 580, 817, -30};

	//建筑物拆除特效动画
	public static final String destroyEffects[] = {
		"destroyok1","destroyok2","destroyok3","destroyok4","destroyok5",
		"destroyok6","destroyok7","destroyok8","destroyok9","destroyok10","destroyok11","destroyok12"};	
	//建筑物建造特效动画
	public static final String buildEffects[] = {
		"buildok1", "buildok2", "buildok3", "buildok4", "buildok5", 
		"buildok6", "buildok7", "buildok8", "buildok9", "buildok10", "buildok11"	};
	//stub 图片
	public static final String stubImages[] = {"stb1", "stb2", "stb3", "stb4", };
	
}
