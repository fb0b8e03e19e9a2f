/*
 * MIDlet lifecycle: startApp can run again after a pause, so the menu and screen are built only on
 * the first call, and later calls just show the player again. destroyApp saves the playlist and
 * closes any player.
 */
package zalvaza.MPlayer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * 程序入口: 建立主菜单(只建一次)并显示播放器.
 */
public final class PlayerMidlet extends MIDlet {
    /** 本程序的Display.*/
    public Display display;

    /** 主菜单.*/
    private MainMidlet mainMenu=null;

    protected void startApp()
    {
	if(mainMenu==null){
	    display=Display.getDisplay(this);
	    mainMenu=new MainMidlet(this);
	}
	mainMenu.screen.showCanvas();
    }

    protected void pauseApp()
    {
    }

    /** 退出时保存播放列表, 关闭播放器.*/
    protected void destroyApp(boolean unconditional)
    {
	if(mainMenu!=null){
	    mainMenu.screen.saveState();
	    if(mainMenu.screen.player!=null) mainMenu.screen.player.close();
	}
    }
}
