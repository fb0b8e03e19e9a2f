/*
 * Drives a two-level soft-key menu over the player screen. handleKey moves the {group, child}
 * selection and sends chosen item names, and the System.* commands, to PlayerScreen.onMenuCommand.
 * paint draws the open lists above the soft-key bar. Font and screen size are static and shared by
 * all instances, so init must run before paint, and setScreen must run before handleKey. Each
 * consumed key sets busy, and isBusy hands that flag out once.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import zalvaza.MPlayer.PlayerScreen;

/**
 * 软键菜单. 左软键打开/关闭, 上下移动, 确定或右键进入组或选择, 左键返回;
 * 菜单关闭时右软键发出"System.Right".
 */
public final class MenuManager {
    private static int screenWidth,screenHeight;
    private static Font font;

    /** 顶层菜单项, 按添加顺序.*/
    public MenuItem[] groups=new MenuItem[0];

    /** 当前选择: {组, 子项}.*/
    public int[] selected={0,0};

    /** 菜单是否打开.*/
    public boolean menuOpen=false;

    /** 是否在组内.*/
    private boolean inGroup=false;

    /** 菜单用掉了按键, 直到它释放.*/
    private boolean busy=false;

    private PlayerScreen screen;

    public static void init(int width,int height,Font f)
    {
	screenWidth=width;
	screenHeight=height;
	font=f;
    }

    public void setScreen(PlayerScreen screen)
    {
	this.screen=screen;
    }

    public void add(MenuItem item)
    {
	groups=append(groups,item);
    }

    static MenuItem[] append(MenuItem[] items,MenuItem item)
    {
	MenuItem[] more=new MenuItem[items.length+1];
	System.arraycopy(items,0,more,0,items.length);
	more[items.length]=item;
	return more;
    }

    /** 处理按键; 菜单用掉了按键时返回true.*/
    public boolean handleKey(int keyCode,int gameAction)
    {
	// -6 is checked before the open state, so it toggles the menu whether it is open or closed.
	if(keyCode==-6){ //左软键
	    setOpen(!menuOpen);
	}
	else if(!menuOpen){
	    // With the menu closed, only -7 is consumed; any other key returns false without setting
	    // busy.
	    if(keyCode!=-7) return false;
	    screen.onMenuCommand("System.Right");
	}
	else if(gameAction==Canvas.UP||gameAction==Canvas.DOWN){
	    int level=inGroup?1:0;
	    int count=inGroup?groups[selected[0]].children.length:groups.length;
	    // Adding count-1 steps up with wrap-around: with 4 items, UP from 0 gives (0+3)%4=3 and
	    // DOWN from 3 gives (3+1)%4=0.
	    selected[level]=(selected[level]+(gameAction==Canvas.UP?count-1:1))%count;
	}
	else if(gameAction==Canvas.FIRE||gameAction==Canvas.RIGHT){
	    MenuItem item=groups[selected[0]];
	    if(inGroup) item=item.children[selected[1]];
	    else if(item.isGroup){
		inGroup=true;
		// The child cursor restarts at 0 each time a group is entered; item is cleared so no
		// command is sent yet.
		selected[1]=0;
		item=null;
	    }
	    if(item!=null){
		// The menu closes, sending System.Show, before the chosen name is sent.
		setOpen(false);
		screen.onMenuCommand(item.name);
	    }
	}
	else if(gameAction==Canvas.LEFT){
	    if(inGroup) inGroup=false;
	    else setOpen(false);
	}
	// Every key that reaches here with the menu open counts as consumed, including keys no branch
	// handled.
	busy=true;
	return true;
    }

    private void setOpen(boolean open)
    {
	menuOpen=open;
	inGroup=false;
	// Opening sends System.Hide and closing sends System.Show; both return to the top level but
	// keep selected.
	screen.onMenuCommand(open?"System.Hide":"System.Show");
    }

    /** 菜单用掉的按键释放时返回true(每次释放读一次).*/
    public boolean isBusy()
    {
	// Read-and-clear: returns true only on the first call after a consumed key.
	boolean wasBusy=busy;
	busy=false;
	return wasBusy;
    }

    public void paint(Graphics g)
    {
	if(!menuOpen) return;
	drawList(g,groups,selected[0],0);
	// The child list is drawn after, and over, the group list, shifted right by a quarter of the
	// screen width.
	if(inGroup) drawList(g,groups[selected[0]].children,selected[1],screenWidth/4);
    }

    /** 在软键栏上方, 从x起画出一列菜单项.*/
    private static void drawList(Graphics g,MenuItem[] items,int sel,int x)
    {
	// Each row is one font height plus 2. The list ends one font height above the screen bottom:
	// with height 220, font 12 and 3 rows, y starts at 220-12-42=166.
	int h=font.getHeight()+2,w=screenWidth*3/4;
	int y=screenHeight-font.getHeight()-items.length*h;
	g.setFont(font);
	for(int i=0;i<items.length;i++,y+=h){
	    g.setColor(i==sel?0x3366CC:0x222222);
	    g.fillRect(x,y,w,h);
	    g.setColor(0xFFFFFF);
	    // Checked items get a check-mark prefix and others a space; groups end with " >".
	    g.drawString((items[i].checked?"√":" ")+items[i].label+(items[i].isGroup?" >":""),
		    x+2,y+1,Graphics.TOP|Graphics.LEFT);
	}
    }
}
