/*
 * Builds the player screen, its effect screen and the implicit main-menu list, then restores the
 * saved load mode and the last playlist. Both the list's selection and the file-entry box go
 * through commandAction. It opens a track, stops playback, toggles the load mode between 0 and 1,
 * or exits through sleepCommand, so that exit and the sleep timer share one path, which saves
 * state in destroyApp.
 */
package zalvaza.MPlayer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import unnamed.Settings;

/**
 * 主菜单(播放器的右软键). 建立播放器, 载入皮肤, 恢复上次的播放列表和载入模式.
 */
public final class MainMidlet extends List implements CommandListener {
    /** 所属的MIDlet.*/
    public PlayerMidlet midlet;

    public Display display;

    /** 菜单项: 返回播放器, 打开文件, 停止, 载入模式, 退出.*/
    private String[] items=Strings.split(Strings.get(310),",");

    /** 播放器右软键显示的命令.*/
    public Command rightCommand=new Command(Strings.get(312),Command.SCREEN,1);

    /** 保存状态并退出(也是睡眠到时发出的命令).*/
    public Command sleepCommand=new Command(items[4],Command.EXIT,1);

    /** 音效画面 "fxman".*/
    public EffectScreen effects;

    /** 播放器.*/
    PlayerScreen screen;

    /** 输入要打开的文件.*/
    TextBox openBox=new TextBox(Strings.get(313),"file:///",256,TextField.ANY);

    Command okCommand=new Command(Strings.get(21),Command.OK,1);

    public MainMidlet(PlayerMidlet midlet)
    {
	super(Strings.get(311),List.IMPLICIT);
	this.midlet=midlet;
	display=midlet.display;
	for(int i=0;i<items.length;i++) append(items[i],null);
	setCommandListener(this);
	openBox.addCommand(okCommand);
	openBox.addCommand(new Command(Strings.get(3),Command.BACK,2));
	openBox.setCommandListener(this);

	// The screen and its skin must exist before EffectScreen, which keeps the screen, and before
	// restore fills its playlist.
	screen=new PlayerScreen(this);
	screen.loadSkin("default");
	effects=new EffectScreen(screen);
	// The load mode is byte 3 of settings record 2, and 0 when it was never saved; the list row
	// shows it after a colon.
	screen.loadMode=Settings.readValue(2,3,(byte)0);
	set(3,items[3]+":"+screen.loadMode,null);
	restore();
    }

    /** 恢复saveState写下的 "LastPlay" (记录1: 数目,序号 记录2起: 路径), 打开那一首.*/
    private void restore()
    {
	try{
	    RecordStore rs=RecordStore.openRecordStore("LastPlay",false);
	    // Record 1 holds "count,index": "2,0" means the paths are in records 2 and 3, and the
	    // first is played.
	    String[] head=Strings.split(new String(rs.getRecord(1),"UTF-8"),2);
	    int count=Integer.parseInt(head[0]);
	    // Paths read before a failure stay in the list; on a first start, the missing store ends
	    // restore silently.
	    for(int i=0;i<count;i++)
		screen.addItem(new String(rs.getRecord(i+2),"UTF-8"));
	    rs.closeRecordStore();
	    play(Integer.parseInt(head[1]));
	}catch(Exception ex){}
    }

    /** 播放列表中的第index首.*/
    private void play(int index)
    {
	// currentIndex is reset so that skipTrack starts from the head of the list.
	screen.currentIndex=0;
	screen.skipTrack(index);
    }

    public void commandAction(Command c,Displayable d)
    {
	if(c==sleepCommand){
	    // destroyApp saves the playlist and closes the player before the MIDlet ends.
	    midlet.destroyApp(true);
	    midlet.notifyDestroyed();
	}
	else if(d==openBox){
	    if(c==okCommand){
		screen.addItem(openBox.getString());
		// The new path is last in the list, so size-1 plays it.
		play(screen.playList.size()-1);
	    }
	    // Both OK and Back return to the player.
	    screen.showCanvas();
	}
	else switch(getSelectedIndex()){
	    // Otherwise the command is the list's select, acting on the highlighted row.
	    case 0: screen.showCanvas(); break;
	    case 1: display.setCurrent(openBox); break;
	    case 2: screen.stopPlayback(); screen.showCanvas(); break;
	    case 3:
		// Flips between 0 and 1 and saves with create set to true, so the store is made on first
		// use.
		screen.loadMode=1-screen.loadMode;
		Settings.writeValue(2,3,(byte)screen.loadMode,true);
		set(3,items[3]+":"+screen.loadMode,null);
		break;
	    // Exit takes the same branch as the sleep timer.
	    case 4: commandAction(sleepCommand,this);
	}
    }

    /** 显示名为name的画面. "fxman":音效*/
    public void openScreen(String name)
    {
	if(name.equals("fxman")) display.setCurrent(effects);
    }

    /** 在当前画面之上显示提示.*/
    public void showAlert(String message,AlertType type)
    {
	// Passing the current screen makes the alert return to it when it is dismissed.
	display.setCurrent(new Alert("",message,null,type),display.getCurrent());
    }

    /** 载入图像资源, 没有时返回null.*/
    public static Image loadImage(String path)
    {
	try{
	    return Image.createImage(path);
	}catch(Exception ex){ return null; }
    }
}
