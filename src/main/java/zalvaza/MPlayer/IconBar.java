/*
 * Draws a horizontal run of equal-sized icons, cut from the screen's icon image, for one named
 * skin group. The spec string is parsed once, at construction.
 */
package zalvaza.MPlayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * 图标栏. 皮肤中的一行: 组,x,y,图标宽,图标高,首个图标,图标数.
 * 图标按宽度从MyIcons.PNG中依次切出, 横向排开.
 */
final class IconBar {
    private PlayerScreen screen;

    /** BG, L1 或 B1.*/
    private String group;

    /** x,y,图标宽,图标高,首个图标,图标数.*/
    private int[] box;

    IconBar(PlayerScreen screen,String spec)
    {
	this.screen=screen;
	int comma=spec.indexOf(',');
	// Without a comma, substring throws, so spec must start with the group name followed by a
	// comma.
	group=spec.substring(0,comma);
	box=screen.parseCoords(spec.substring(comma+1),6,true);
    }

    /** 只画group组的图标栏.*/
    void draw(Graphics g,String group)
    {
	if(!this.group.equals(group)||screen.iconsImage==null) return;
	// Icon i is cut at x=(first+i)*width from row 0 and placed i*width to the right: with first 2
	// and width 12, icon 1 comes from x=36 and is drawn at x+12.
	for(int i=0;i<box[5];i++)
	    g.drawRegion(screen.iconsImage,(box[4]+i)*box[2],0,box[2],box[3],Sprite.TRANS_NONE,
		    box[0]+i*box[2],box[1],Graphics.TOP|Graphics.LEFT);
    }
}
