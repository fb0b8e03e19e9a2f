/*
 * Plays one media file at a time from a playlist on a full-screen canvas, draws a skinned status
 * display, and routes key presses and menu commands. openMedia swaps the single player in one of
 * two load modes and binds its controls through the PlaybackController. It also registers this
 * object as the player's listener, so playerUpdate can advance tracks by play mode at end of
 * media. A background thread started in the constructor ticks every 50 ms to expire messages, fire
 * the sleep timer, repaint, remember the last media time and enforce A-B looping. The title, time
 * and item text boxes get coordinates only when loadSkin parses them; until then drawText's
 * exception guard draws nothing for them.
 */
package zalvaza.MPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.PitchControl;
import javax.microedition.media.control.RateControl;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

import unnamed.Settings;

public final class PlayerScreen extends Canvas implements Runnable, CommandListener, PlayerListener{
    /** 所属的MainMidlet 容器.*/
    public MainMidlet owner;
    
    /** 播放列表.*/
    public List playList=new List("Playing",List.IMPLICIT);
    
    /**
     * Index into playList of the track in play; skipTrack only changes it to a value within
     * 0..size-1.
     */
    public int currentIndex=0;
//── 播放器本体 START ──────────────────────────────────────────────

    /** 菜单系统.*/
    private unnamed.MenuManager menu=new unnamed.MenuManager();
    
    /** 状态栏标题.*/
    private String mediaTitle="";
    
    /** 当前打开的唯一的播放器.*/
    public Player player=null;
    
    /** 当前播放器的速率控制器.*/
    public RateControl rateControl=null;
    
    /** 当前播放器的音量控制器.*/
    public VolumeControl volumeControl=null;
    
    /** 当前播放器的音调控制器.*/
    public PitchControl pitchControl=null;
    
    /** 视频控制器.*/
    public VideoControl videoControl=null;
    
    /** Player Controller.*/
    public PlaybackController controller=new PlaybackController(this);
    
    int seekStep=5; 
    
    /** 是否正在加载音频.*/
    private boolean loading=false;
    
    /** 0:名称（Name） 1:作者（Author）  2:info（Info）  3:联系（Contact）.*/
    private String[] skinInfo=new String[4];

    /** 字体数组.*/
    private static Font[] fonts=unnamed.Utils.fonts;
    
//── SKIN COORDS AND ELEMENTS START ────────────────────────────────
    /**视频框坐标.*/
    private int[] videoBox=new int[4];

    /** 标题框坐标.	*/
    private int[] titleBox;
    
    /**时间框坐标.	*/
    private int[] timeBox;

    /**序号框坐标.	*/
    private int[] itemBox;

    /** 背景图像.*/
    private Image background=null;

    /** 音量图像.*/
    private Image volumeImage=null;

    /** 速率图像.*/
    private Image rateImage=null;

    /** 音调图像.*/
    private Image pitchImage=null;

    /** 音量条.*/
    private Image volumeBarImage=null;

    /** 播放控制按钮.*/
    private Image playButtonImage=null;

    /** 进度条背景.*/
    private Image progressBarImage=null;

    /** 进度条高亮.*/
    private Image progressBarLightImage=null;

    /** 图标集合图像.*/
    Image iconsImage=null;
    
    /** 图标栏.*/
    private IconBar[] iconBars=new IconBar[0];
//── SKIN COORDS AND ELEMENTS END ──────────────────────────────────

    /** 停止时记住的播放位置,开始播放时恢复.*/
    private long lastPosition=0;
    
    /** 判断是快进快退还是调节背景音量.*/
    int lastKeyCode=0;
    
    /** 快进快退.*/
    private int seekDirection=0;

    /** 按键时长.*/
    long keyHoldTime=0;

    /** 加载模式. 0:先载入新播放器再替换旧的 1:先关闭旧播放器*/
    public int loadMode=0;
    
    /** 是否为全屏.*/
    public boolean fullScreen=false;
//MESSAGE START......................................................
    /** 信息提示已显示时间与显示时长(ms).*/
    private int messageElapsed=0,messageDuration=0;
    
    /** 信息提示 Message是否活动.*/
    private boolean messageActive=false;

    /** 信息提示内容.*/
    private Vector messageLines=null;

    /** 信息提示字颜色.*/
    private int messageColor=0xFFFFFF;

    /** 未使用.*/
    private int messageFlags=0;

    /** 信息提示的高度.*/
    private int messageHeight=0;

//MESSAGE END........................................................
    /** 播放模式. 0:列表 1:单曲循环 2:列表循环 3:随机播放.*/
    int mode=0;
    
    /**
     * 快进快退线程
     */
    private SeekRunnable seekRunnable=new SeekRunnable(this);
    
    /** 上次播放位置.*/
    private long lastMediaTime=0;
    
    /** 时区.*/
    private static TimeZone timeZone=TimeZone.getDefault();

//── 睡眠设置 START ────────────────────────────────────────────────
    /** "返回"命令.*/
    private static Command backCommand=new Command(Strings.get(3),
	    Command.BACK,2);
    
    /** "OK"命令.*/
    private static Command okCommand=new Command(Strings.get(21),
	    Command.OK,1);
    
    /** 输入分钟数.*/
    private TextBox minutesBox=new TextBox(Strings.get(213),"10"
	    ,2,TextField.NUMERIC);
    
    /** 什么时候睡眠.*/
    private long sleepDeadline=0;
    
    /** 是否在等待睡眠？.*/
    public boolean sleepPending=false;

//── 睡眠设置 END ──────────────────────────────────────────────────
//── A-B循环 START ─────────────────────────────────────────────────
    public long loopStart=0;
    public long loopEnd=0;
    /**
     * Starts at the canvas height; paint moves it to the baseline of the time string above the
     * progress bar, where the seek preview is drawn.
     */
    public int seekPreviewY=this.getHeight();
    public boolean loopActive=false;
//── A-B循环 END ───────────────────────────────────────────────────
    
//══ 播放器本体 END ═════════════════════════════════════════════════    

    /**
     * 播放器的构造函数.
     * @param owner 所属的MainMidlet.
     */
    public PlayerScreen(MainMidlet owner) {
	this.setTitle("LPlayer");
	this.setFullScreenMode(true);
	this.owner=owner;
	
	// Starts the housekeeping loop in run(), which never exits and repeats every 50 ms for the
	// life of this object.
	new Thread(this).start();
	
	
	//Settings
	minutesBox.addCommand(backCommand); minutesBox.addCommand(okCommand);
	// Both the minutes box and the playlist send their commands to commandAction on this object.
	minutesBox.setCommandListener(this);
	
  	playList.addCommand(backCommand); 
  	playList.setCommandListener(this);
  	
//MENUSYSTEM	
	unnamed.MenuManager.init(getWidth(), getHeight(), fonts[0]);
	menu.setScreen(this);
	String[] nodeTitles;
	// Splits string 309 into three titles, used for the mode group, the playlist entry and the
	// other-options group.
	nodeTitles=Strings.split(Strings.get(309), 3);
	unnamed.MenuItem group;
	
	//MODE LIST
	group=new unnamed.MenuItem("mode_list",nodeTitles[0]);
	group.isGroup=true;
	// Item ids MODE=0..3 are parsed back into mode by onMenuCommand; mode is still 0 here, so the
	// labels are consecutive string ids starting at 8.
	group.addChild(new unnamed.MenuItem("MODE=0",Strings.get(8+mode)));
	group.addChild(new unnamed.MenuItem("MODE=1",Strings.get(9+mode)));
	group.addChild(new unnamed.MenuItem("MODE=2",Strings.get(10+mode)));
	group.addChild(new unnamed.MenuItem("MODE=3",Strings.get(11+mode)));
	menu.add(group);
		
	//PLAYLIST
	playList.setTitle(nodeTitles[1]);
	// A single non-group item; its id PLAYING makes onMenuCommand show playList.
	menu.add(new unnamed.MenuItem("PLAYING",playList.getTitle()));
		
	//Others
	group=new unnamed.MenuItem("other",nodeTitles[2]);
	group.isGroup=true;
	// One item per comma-separated part of string 308, with ids OTHER=0, OTHER=1 and so on;
	// onMenuCommand treats 0 as effects, 1 as full screen, 2 as the sleep timer and 3 as the A-B
	// loop.
	String[] otherOpts=Strings.split(Strings.get(308), ",");
	for(int i=0;i<otherOpts.length;i++){
	    group.addChild(new unnamed.MenuItem("OTHER="+i,otherOpts[i]));
	}
	menu.add(group);
		
	// START WITH HISTORY VALUES
	fullScreen=Settings.readValue(2,2,(byte)0)!=0;
	menu.groups[2].children[1].checked=fullScreen;
	// Replaying the stored mode through onMenuCommand sets mode and its check mark, and writes the
	// value back.
	onMenuCommand("MODE="+Settings.readValue(2,1,(byte)0));
    }
    
    
    protected final void paint(Graphics g)
    {
	// In full-screen video with the menu closed, only black is painted and the rest of the display
	// is skipped, leaving the screen to the video.
	if(videoControl!=null && controller.videoVisible &&!menu.menuOpen&&
		fullScreen){ //Video
	    g.setColor(0x000000);
	    g.fillRect(0, 0,getWidth(), getHeight());
	    return;
	}
	if(background==null){
	    g.setColor(0x000000);
	    g.fillRect(0, 0,getWidth(), getHeight());
	}
	else{
	    g.drawImage(background, 0,0,Graphics.TOP|Graphics.LEFT);
	}
		
	// Icon bars tagged "BG" go over the background before any other element; bars tagged "L1" are
	// drawn later, over the text.
	drawIcons(g,"BG");
	
	g.setFont(fonts[0]);
	
	// byBottom is the top of the one-font-line soft-key bar; unUsedHeight is the line that
	// elements stack upward from, starting 10 px above it.
	int byBottom=getHeight()-fonts[0].getHeight();
	int unUsedHeight;
	unUsedHeight=byBottom-10;
	
	g.setColor(0xFFFFFF);
	//VOLUME
	try{
	    if(volumeControl!=null)
	    {
		if(volumeImage != null){
		    g.drawImage(volumeImage, 0,byBottom, Graphics.LEFT|Graphics.BOTTOM);
		}
		// Level 0..100 is scaled to 0..35 bar images stacked one pixel apart; level 60 gives
		// 60*35/100 = 21 bars.
		int bars=volumeControl.getLevel();
		bars=bars*35/100;
		for(int vv=0;vv<bars;vv++)
		    g.drawImage(volumeBarImage,3,
			    byBottom-13-vv, Graphics.LEFT|Graphics.BOTTOM);
				
		// Raises the stacking line by the volume icon's height, so the progress bar sits above it.
		unUsedHeight-=volumeImage.getHeight();
	    }
	}
	catch(Exception ex){}
	
	//RATE
	try{
	    if(rateControl!=null)
	    {
		if(rateImage != null)
		{
		    g.drawImage(rateImage, getWidth(),byBottom,
			    Graphics.RIGHT|Graphics.BOTTOM);
		}
		// The rate is mapped to a percent of its range, then to 0..35 px; for example min 80000,
		// max 200000 and value 100000 give 20000*100/120000 = 16, then 16*35/100 = 5 px at the
		// right edge.
		int cVal=controller.rateValue-controller.rateMin;
		cVal=cVal*100/(controller.rateMax-controller.rateMin);
		
		cVal=cVal*35/100;

		g.fillRect(getWidth()-16,byBottom-cVal-12,14,cVal);
	    }
	}
	catch(Exception ex){}
	
	//Pitch
	try{
	    if(pitchControl!=null)
	    {
		if(pitchImage != null)
		{
		    g.drawImage(pitchImage, getWidth()/2, byBottom,
			    Graphics.HCENTER|Graphics.BOTTOM);
		}
		
		// Same mapping as rate, drawn as a bar near the horizontal centre.
		int cVal=controller.pitchValue-controller.pitchMin;
		cVal=cVal*100/(controller.pitchMax-controller.pitchMin);
		
		cVal=cVal*35/100;
		g.fillRect((getWidth()-16)/2,byBottom-cVal-12,14,cVal);
	    }
	}
	catch(Exception ex){}
		
	if(playButtonImage != null) {
	    g.drawImage(playButtonImage, getWidth() / 2, byBottom - 10, Graphics.HCENTER | Graphics.BOTTOM);
	}

	int progressX=0;
	try{
	    // The line is raised by the bar height only to place the time text above the bar, then
	    // restored, so the bar itself is drawn on the restored line.
	    if(player!=null&!loading){
		progressX=getProgressX();
		g.setFont(fonts[0]);
		g.setColor(0xFFFFFF);
		unUsedHeight-=progressBarImage.getHeight();
		g.drawString(
			formatTime(player.getMediaTime())+"/"
			+formatTime(player.getDuration()),0,
			unUsedHeight
			,Graphics.BOTTOM|Graphics.LEFT);
		// Remembers this baseline so the seek preview text and overlay line up with the time
		// string.
		seekPreviewY=unUsedHeight;
		unUsedHeight+=progressBarImage.getHeight();
	    }
	}catch(Exception ex){ex.printStackTrace();}
	if(progressBarImage != null && progressBarLightImage!=null){
	    // Tiles the bar image across the width; tiles that start at or left of progressX use the
	    // highlighted image and the rest use the plain one.
	    for(int vv=0;vv<getWidth();vv+=progressBarImage.getWidth())
	    {
		if(vv>progressX)
		    g.drawImage(progressBarImage,vv,unUsedHeight,
			    Graphics.LEFT|Graphics.BOTTOM);
		else
		    g.drawImage(progressBarLightImage,vv,unUsedHeight,
			    Graphics.LEFT|Graphics.BOTTOM);
	    }
	
	    // While a key is held past 500, the target time is previewed at keyHoldTime*10000
	    // microseconds from now; a hold value of 1000 previews 10 s ahead, drawn in white for
	    // right and black for left.
	    if(!loading&player!=null&& keyHoldTime>500){
	    ///.....Media time indicator
		int progressSizeColor=0xFFFFFFFF;
		long hoverMediaTime=0;
		if(seekDirection==Canvas.RIGHT){
		    hoverMediaTime=player.getMediaTime()+keyHoldTime*10000;
		    progressSizeColor=0xFFFFFF;
		}
		else if(seekDirection==Canvas.LEFT){
		    hoverMediaTime=player.getMediaTime()-keyHoldTime*10000;
		    progressSizeColor=0x000000;
		}
		// The colour starts as 0xFFFFFFFF, which is -1 as an int, so the preview appears only when
		// the direction is left or right.
		if(progressSizeColor!=-1){
		    g.drawString(formatTime(hoverMediaTime),getWidth(),seekPreviewY,
			    Graphics.BOTTOM|Graphics.RIGHT);
		    ///.....Progress Indicator
		    int progressSize=timeToPixel(hoverMediaTime);
		    // The overlay spans from the left edge to the target time's pixel; a zero or negative
		    // width draws nothing.
		    if(progressSize>0)
			fillAlphaRect(g,0,seekPreviewY,progressSize,
				progressBarImage.getHeight(),progressSizeColor,100);
		}
	    }
	}
	drawText(g,mediaTitle,titleBox);
	
	// Wall-clock time in the default time zone as H:MM; minutes are zero-padded, hours are not.
	Calendar cal=Calendar.getInstance(timeZone);
	String timeRep=cal.get(Calendar.HOUR_OF_DAY)+":"+(cal.get(Calendar.MINUTE)<10?"0":"")+cal.get(Calendar.MINUTE);
	drawText(g,timeRep,timeBox);
	
	//Playlist order
	drawText(g,(currentIndex+1)+"/"+playList.size(), itemBox);
	
	drawIcons(g,"L1");
	
	// The message band is black at alpha 100 over the top messageHeight pixels, with the wrapped
	// lines centred one font height apart.
	if(messageActive)
	{
	    fillAlphaRect(g,0,0,getWidth(),
			    messageHeight,0,100);

	    g.setColor(messageColor);
	    
	    for(int i=0;i<messageLines.size();i++){
		g.drawString(messageLines.elementAt(i).toString(),
			    getWidth()/2,i*fonts[0].getHeight(),
			    Graphics.TOP|Graphics.HCENTER);
	    }
	}
	
	// Soft-key bar: the left side shows the current mode's menu label, the right side the owner's
	// right command; the menu is painted last so it covers everything.
	g.setColor(0x666666);
	g.fillRect(0,byBottom,getWidth(),fonts[0].getHeight());
	g.setColor(0xFFFFFF);
	g.drawString(menu.groups[0].children[mode].label,0,getHeight(), Graphics.BOTTOM|Graphics.LEFT);
	g.drawString(owner.rightCommand.getLabel(), getWidth(), getHeight(),Graphics.BOTTOM|Graphics.RIGHT);
	menu.paint(g);
	
	return;
    }
    
    
    /**
     * Pixel position of the current media time, or 0 when there is no player or any call fails.
     */
    private int getProgressX(){
	try{
	    return timeToPixel(player.getMediaTime());
	}catch(Exception ex){return 0;}
    }

    /**
     * rect holds x, y, font index, colour and anchor in elements 0..4; the graphics colour and
     * font are put back after drawing, and any exception, such as a null rect before a skin is
     * loaded, draws nothing.
     */
    private static void drawText(Graphics g,String s,int[] rect)
    {
	//begin
	try{
	    int col=g.getColor(); Font f=g.getFont();

	    //draw
	    g.setFont(fonts[rect[2]]);
	    g.setColor(rect[3]);
	    g.drawString(s,rect[0],rect[1],rect[4]);
	    //end
	    g.setColor(col);
	    g.setFont(f);
	}
	catch(Exception ex){}
    }


    public final void stopPlayback()
    {
	// Stopping is handed to a Dialog shown with id 2.
	showDialog(2,null,null);
	return;
    }
    public final void saveState()
    {
	// Rewrites the LastPlay store from scratch; deleting first drops stale entries from a longer
	// list. Record 1 holds "size,selected", and records 2 onward hold the playlist paths in order.
	// For example, three items with item 1 selected give "3,1" plus records 2..4. Any failure is
	// swallowed.
	try{
	    RecordStore rs;
	    try{ RecordStore.deleteRecordStore("LastPlay"); }catch(Exception ex){}
	    rs=RecordStore.openRecordStore("LastPlay",true);
	    try{
		// If the selected index can't be read, 0 is stored instead.
		Settings.writeRecord(rs,1,playList.size()+","+playList.getSelectedIndex());
	    }catch(Exception ex){
		Settings.writeRecord(rs,1,playList.size()+","+0);
	    }
	    for(int i=0;i<playList.size();i++){
		Settings.writeRecord(rs,i+2,playList.getString(i));
	    }

	    rs.closeRecordStore();
	}catch(Exception ex){}
    }

    public final boolean skipTrack(int offset){
	// Moves by offset only when the result stays in 0..size-1; otherwise, or with an empty list,
	// nothing changes and false is returned. For example, size 5 at index 4 with offset 1 gives 5
	// >= 5, so it returns false.
	if(playList.size()>0){
	    if(playList.size()<=currentIndex+offset){ return false; }
	    if(currentIndex+offset<0){
		return false;
	    }
	    currentIndex+=offset;
	    String str=playList.getString(currentIndex);
	    // On success the path is opened through dialog id 1, selected in the list, and saved as
	    // record 1 of LastPlay.
	    showDialog(1,str,null);
	    
	    playList.setSelectedIndex(currentIndex,true);
	    try{
		Settings.writeRecord("LastPlay",1,playList.size()+","+currentIndex);
	    }catch(Exception ex){
		Settings.writeRecord("LastPlay",1,playList.size()+","+0);
	    }
	    return true;
	}
	return false;
    }

    public final void playerUpdate(Player player,String event,Object eventData){
	// Events during a player swap are ignored, so the old player's stop can't overwrite
	// lastPosition or trigger a track change.
	if(loading) return; //DO NOT do anything while changing player
	
	System.out.println(event);
	if(event.equals(PlayerListener.DEVICE_UNAVAILABLE)|event.equals(PlayerListener.STOPPED)){
	    // Stores the last position sampled by run() rather than the current time, which may
	    // already be reset once the player has stopped.
	    lastPosition=lastMediaTime;
	    System.out.println("REMEMBER:POS="+lastPosition);
	    return;
	}
	
	// On start, jumps back to a remembered nonzero position if the player isn't already there,
	// then clears it so later starts play from where they are.
	if(event.equals(PlayerListener.STARTED)){
	    if(lastPosition!=0){
		try{
		    if(this.player.getMediaTime()!=lastPosition) {
			this.player.setMediaTime(lastPosition);
		    }
		}catch(Exception ex){
		}
	    }
	    lastPosition=0;
	    return;
	}
	
	// End of media is acted on only when there is no video control, by mode: 0 advances and stops
	// at the list end, 1 replays the track, 2 wraps to the first track, 3 picks at random.
	if(event == PlayerListener.END_OF_MEDIA&&videoControl==null) //CHECK IF AUDIO
	{
	    System.out.println(mode);
	    if(mode==0){
		skipTrack(1);
	    }
	    else if(mode==1){
		try{
		    player.setMediaTime(0);
		    controller.play();
		}catch(Exception ex){ ex.printStackTrace(); }
	    }
	    else if(mode==2){
		if(!skipTrack(1)){
		    // Wrapping sets the index to 0, then skipTrack(0) opens item 0 through the normal
		    // bounds-checked path.
		    currentIndex=0;
		    skipTrack(0);
		}
	    }
	    else if(mode==3){
		if(playList.size()>0){
        	Random random=new Random();
        	// abs of nextInt modulo size lands in 0..size-1; the current track can be picked
        	// again.
        	currentIndex=Math.abs(random.nextInt()%playList.size());
		String str=playList.getString(currentIndex);
		showDialog(1,str,null);
		}
	    }
	}
    }

    protected final void keyPressed(int keyCode)
    {
	// The menu gets each key first; a key it handles goes no further.
	if(menu.handleKey(keyCode,getGameAction(keyCode)))
	    return;

	// Key 1 flips the controller's video-visible flag and applies it, only when video is present.
	if(keyCode==Canvas.KEY_NUM1){//display video
	    if(videoControl!=null)
		videoControl.setVisible(controller.videoVisible=!controller.videoVisible);
	}
	else try{
	    // Fire toggles between stop and play; with no player, the call throws and the catch
	    // ignores it.
	    if(getGameAction(keyCode)==Canvas.FIRE){
		if(player.getState()==Player.STARTED){
		    player.stop();
		}
		else {
		    controller.play();
		}
	    }
	    else   //Quick navigation
	    { 
		// Any other key records its code and game action, resets keyHoldTime and runs seekRunnable
		// on a new thread; keyReleased then reads keyHoldTime to choose between a track skip and a
		// seek.
		lastKeyCode=keyCode;
		seekDirection=getGameAction(keyCode);
		keyHoldTime=0;
		new Thread(seekRunnable).start();
	    }
	}
	catch(Exception ex){
	}
	repaint();
    }
    
    public final int timeToPixel(long mediaTime){
	try{
	    // Scales time by width over duration; for example width 240 at 30 s of 120 s gives 60. A
	    // missing player or zero duration throws and yields 0.
	    return (int)(getWidth()*mediaTime/player.getDuration());

	}catch(Exception ex){}
	return 0;
    }
	
    
    protected final void keyReleased(int keyCode)
    {
	// Releases are ignored while the menu is busy.
	if(menu.isBusy())return;
	// After star or 7, the volume level plus one is stored as a byte setting instead of treating
	// the key as navigation.
	if(volumeControl!=null & (lastKeyCode==KEY_STAR|lastKeyCode==KEY_NUM7))
	    Settings.writeValue(2,0,(byte)(volumeControl.getLevel()+1),true);
	else if(getGameAction(keyCode)==Canvas.LEFT)
	{        
	    // A short left press goes back a track and wraps from index 0 to the last one; a long
	    // press seeks back keyHoldTime*10000 microseconds, the same amount paint previewed.
	    if(keyHoldTime<500){
		if(!skipTrack(-1))
		    skipTrack(playList.size()-1);
	    }
	    else
	    {
		try{ player.setMediaTime (player.getMediaTime()-keyHoldTime*10000); }catch(Exception ex){}
	    }
	}else if(getGameAction(keyCode)==Canvas.RIGHT)
	{                                         
	    // A short right press past the last track wraps, since skipTrack(-currentIndex) lands on
	    // index 0.
	    if(keyHoldTime<500){
		if(!skipTrack(1))
		    skipTrack(-currentIndex);
	    }
	    else    {
		try{ player.setMediaTime (player.getMediaTime()+keyHoldTime*10000); }catch(Exception ex){}
	    }
	}
	else if(keyCode==Canvas.KEY_NUM3){//MARKER
	    if(keyHoldTime>500){
		resetLoop(true);
	   }
	   else if(!loopActive&&player!=null){
		if(loopStart==0){
		    loopStart=player.getMediaTime();
		    showMessage(Strings.get(217),2000);
		}
		else{
		    loopEnd=player.getMediaTime();
		    showMessage(Strings.get(218),2500);
		    loopActive=true;
		}        	
	    }
	}
    	// Clearing these ends the seek preview on the next paint.
    	lastKeyCode=0;
    	seekDirection=0; 
    }

    /**   * Shows a temporary message at the top of the screen.
     * @param message the message text   */
    public final void showMessage(String message,int duration)
    {
	// Text is wrapped to the width minus 4, the band height is lines times font height, and the
	// elapsed timer restarts; run() hides the message once the elapsed time reaches the duration.
	messageLines=unnamed.Utils.wrapText(message,fonts[0],getWidth()-4,"");
	messageHeight=messageLines.size()*fonts[0].getHeight();
	messageDuration=duration;
	messageElapsed = 0;
	messageActive = true;
	repaint();
    }    
    
    /**
     * Fill the canvas area from given x/y area to x+width/y+height
     * @param g graphics object
     * @param x the start x
     * @param y the start y
     * @param width the width of the rectangle
     * @param height the height of the rectangle
     * @param rgb the rgb of the rectangle
     * @param alpha the alpha, 0=>255
     */
   public static void fillAlphaRect(Graphics g,int x,int y,int width,int height,int rgb,int alpha)
    {
	// Builds a width*height ARGB buffer with alpha in the top byte and draws it with alpha
	// processing; a 240x16 band allocates 3840 ints on every call.
	int[] imgData=new int[width*height];
	for(int i=0;i<imgData.length;i++)
	    imgData[i]=alpha<<24|(rgb&0x00ffffff);

	g.drawRGB(imgData,0,width,x,y,width,height,true);
    }
    
    
    ///Every 50 ms TASK
    public final void run()
    {
	// Each pass adds a fixed 50 to messageElapsed, so message timing counts ticks rather than
	// measured time.
	while(true){
	    if(messageActive) {
		messageElapsed += 50;
		if(messageElapsed>=messageDuration){
		    messageActive=false;
	        }
	    }//睡眠定时
	    // Once the deadline passes, the owner's sleep command fires a single time, because the
	    // pending flag is cleared first.
	    if(sleepPending && System.currentTimeMillis() > sleepDeadline) {
		sleepPending = false;
		owner.commandAction(owner.sleepCommand,owner);
	    }
	    repaint();
	    //记录最后播放位置
	    try{
		// Sampled only while started, and zero readings are skipped, so playerUpdate gets the last
		// real position when playback stops.
		if(player.getState()==Player.STARTED){
		    long lastPos=player.getMediaTime();
		    if(lastPos>0) lastMediaTime = lastPos;
		    
		    // A-B loop: reaching loopEnd jumps back to loopStart, checked once per 50 ms tick.
		    if(loopActive && lastPos>=loopEnd){
			player.setMediaTime(loopStart);
		    }
		}
	    }catch(Exception ex){}
	    try{
		Thread.sleep(50);
	    }
	    catch(Exception ex){}
	}
    }


    private void drawIcons(Graphics g,String group)
    {
	// Every non-null bar draws only its elements matching the given group tag.
	for(int i=0;i<iconBars.length;i++)
	    if(iconBars[i]!=null)
	    {
		iconBars[i].draw(g,group);
	    }
    }

    /** Load and set up the skin*/
    public final void loadSkin(String skinPath)
    {
	// Every skin image is loaded from /skin/<skinPath>/ by fixed file name.
	background=MainMidlet.loadImage("/skin/"+skinPath+"/bgImage.PNG");
	volumeImage=MainMidlet.loadImage("/skin/"+skinPath+"/Vol.PNG");
	rateImage=MainMidlet.loadImage("/skin/"+skinPath+"/Rate.PNG");
	pitchImage=MainMidlet.loadImage("/skin/"+skinPath+"/Pitch.PNG");
	MainMidlet.loadImage("/skin/"+skinPath+"/PitchBar.PNG");
	volumeBarImage=MainMidlet.loadImage("/skin/"+skinPath+"/VolBar.PNG");
	MainMidlet.loadImage("/skin/"+skinPath+"/RateBar.PNG");
	playButtonImage=MainMidlet.loadImage("/skin/"+skinPath+"/PlayBtn.PNG");
	progressBarImage=MainMidlet.loadImage("/skin/"+skinPath+"/processBar.PNG");
	
	progressBarLightImage=
		MainMidlet.loadImage("/skin/"+skinPath+"/processBar_Light.PNG");
	iconsImage=MainMidlet.loadImage("/skin/"+skinPath+"/MyIcons.PNG");
	
	// Without a background, a black 100x100 image is made so that scaling and the title band below
	// still have an image to work on.
	if(background == null)
	{
	    background=Image.createImage(100,100);
	    Graphics g=background.getGraphics();
	    g.setColor(0x000000);
	    g.fillRect(0,0,100,100);
	}
	// Scaled to the canvas once; the 16 px semi-transparent black title band is then painted into
	// this image rather than on every frame.
	background=unnamed.Utils.scaleImage(background,getWidth(),getHeight());
	
	//DRAW BLACK TITLE BAR
	Graphics g=background.getGraphics();
 	fillAlphaRect(g,0,0,getWidth(),16,0x000000,128);	

	try{
	    // The description file's first two bytes are skipped, and the rest is read in a single
	    // call sized by available() before being decoded.
	    InputStream inputStream = getClass().getResourceAsStream("/skin/"+skinPath+"/d1.txt");
	    inputStream.skip(2);
	    byte[] bytes = new byte[inputStream.available()];
	    inputStream.read(bytes, 0, bytes.length);
	    inputStream.close();
	    
	    //parse the description
	    String description=unnamed.Codec.decode(bytes);
	    
	    String oneLine=null;
	    int lineStart,lastPos;
	    lineStart=0;
	    lastPos=0;
	    
	    // lastPos is one before the next "\n", so each line drops its last two characters. For
	    // example, "AB\r\nCD\r\n" yields "AB", then "CD", with the next line starting two past
	    // lastPos. A final line with no newline is not parsed.
	    while((lastPos=description.indexOf("\n",lineStart+1)-1)>=0){
		oneLine=description.substring(lineStart,lastPos);
		///PARSE ONE:
		if(oneLine.length()>0&!oneLine.startsWith(";"))
		    if(oneLine.startsWith("Name")) skinInfo[0]=oneLine.substring(5);
		    else if(oneLine.startsWith("Author")) skinInfo[1]=oneLine.substring(7);
		    else if(oneLine.startsWith("Info")) skinInfo[2]=oneLine.substring(5);
		    else if(oneLine.startsWith("Contact")) skinInfo[3]=oneLine.substring(8);
		    else if(oneLine.startsWith("VideoBox")) {videoBox=parseBox(oneLine.substring(9), 4); layoutVideo();}
		    else if(oneLine.startsWith("TitleBox")) titleBox=parseBox(oneLine.substring(9), 9);
		    else if(oneLine.startsWith("TimeBox")) timeBox=parseBox(oneLine.substring(8), 9);
		    else if(oneLine.startsWith("ItemBox")) itemBox=parseBox(oneLine.substring(8), 9);
		    else if(oneLine.startsWith("IconBar_")){
			// "IconBar_c" allocates the array and must come before "IconBar_<digit>" lines, which
			// fill single-digit slots.
			String flag=oneLine.substring(8,9);
			if(flag.equalsIgnoreCase("c"))
			    iconBars=new IconBar[Integer.parseInt(oneLine.substring(10))];
			else{
			    int ibIndex=Integer.parseInt(flag);
			    iconBars[ibIndex]=new IconBar(this,oneLine.substring(10));
			}
		    }
		    else if(oneLine.startsWith("IconFirst")){
			// IconFirst bars are drawn once into the background image with tag "B1" and aren't
			// kept.
			IconBar ibar=new IconBar(this,oneLine.substring(10));
			ibar.draw(g,"B1");
		    }
		
		//PARSE END
		if(lastPos+2<=0)break;
		lineStart=lastPos+2;
	    }
	}
	catch(Exception ex){ System.out.println("ERROR! @LOADING SKIN"); ex.printStackTrace(); }
    }

    /**
     * Fits the video inside videoBox while keeping the source aspect ratio, anchored at the box's
     * top-left. For example, a 240x180 box (1.333) with a 176x144 source (1.222) gives width
     * 240/1.333*1.222 = 220 and height 180.
     */
    private void layoutVideo() {
	if(videoControl != null) {
	    int viewerDrawWidth=videoBox[2],viewerDrawHeight=videoBox[3];
	    
	    int viewerX=videoBox[0],viewerY=videoBox[1];
	    float ratio_width_height=1f*videoBox[2]/videoBox[3],
		    ratio_source=1f*videoControl.getSourceWidth()/videoControl.getSourceHeight();
	    System.out.println("VideoSize wh:"+ratio_width_height +" and "+ratio_source); //ratio width/height
	    if(ratio_width_height>ratio_source)
		viewerDrawWidth=(int)(viewerDrawWidth/ratio_width_height*ratio_source);
	    else if(ratio_width_height<ratio_source)
		viewerDrawHeight=(int)(viewerDrawHeight*ratio_width_height/ratio_source);
	    
	    try {
		videoControl.setDisplayLocation(viewerX,viewerY);
		videoControl.setDisplaySize(viewerDrawWidth,viewerDrawHeight);	
	    }
	    catch(Exception ex){ } 
	}
    }
    
    
    public final int[] parseBox(String fullText,int requireElements){
	return parseCoords(fullText, requireElements, true);
    }

    /**
     * Splits a comma list into up to requireElements ints; values not given stay 0. With addP, a
     * leading H, V, R or B adds half the width, half the height, the width or the height. For
     * example, on 240x320, "R-20,B-16" gives 220 and 304.
     */
    public final int[] parseCoords(String fullText,int requireElements,boolean addP){
	int[] ints=new int[requireElements];
	int startFrom=0;
	int commaAt,arrayIndex=0,addPrefix=0;
	String oneValue;
	
	do{
	    addPrefix=0; //初始为0;
	    
	    if((commaAt=fullText.indexOf(",",startFrom+1))==-1)
		commaAt=fullText.length();
	    oneValue=fullText.substring(startFrom,commaAt);
	    if(addP){
		//H/V: 屏幕中点, R/B: 屏幕右边/底边
		if(oneValue.startsWith("H")) addPrefix= getWidth()/2;
		else if(oneValue.startsWith("V")) addPrefix=getHeight()/2;
		else if(oneValue.startsWith("R"))
		    addPrefix=getWidth();
		else if(oneValue.startsWith("B"))
		    addPrefix=getHeight();
	    }
	    if(addPrefix!=0) oneValue=oneValue.substring(1);
	    ints[arrayIndex]=addPrefix+Integer.parseInt(oneValue);
	    arrayIndex++;
	    startFrom=commaAt+1;
	}while(arrayIndex<requireElements&&startFrom>-1
		&&startFrom<fullText.length()
		);
	
	return ints;
    }

    public final void playFile(String fileName){
	// Opening goes through dialog id 1, the same path skipTrack uses.
	showDialog(1,fileName,null);
    }
    
    public final void openMedia(String fileName)
    {
    	// loadMode 0 prepares the new player before releasing the old one, and 1 closes the old
    	// one first; any other value opens nothing. In every case the A-B loop is cleared silently
    	// and the remembered position dropped.
    	if(loadMode==0)
		openWithTempPlayer(fileName);
    	else
		if(loadMode==1)
			openPlayer(fileName);
	resetLoop(false);
	lastPosition=0;
	}

    /** Try to play the selected file, fills the player with it.
     *
     * @return true if succeeded. */
    private boolean openWithTempPlayer(String fileName)
    {
	Player tempPlayer=null;
	try
	{            
	    // "res:" paths are read as jar resources, with the content type chosen from the extension
	    // and MIDI as the default.
	    if(fileName.startsWith("res:"))
	    {
	    	showMessage("读入资源文件",800);
		InputStream is=getClass().getResourceAsStream(fileName.substring(4));
		String contentType="audio/midi";
		String fn=fileName.toLowerCase();
		if(fn.endsWith(".wav")) contentType="audio/x-wav";
		else if(fn.endsWith(".3gp")) contentType="video/3gpp";
		else if(fn.endsWith(".png")) contentType="image/x-png";
		else if(fn.endsWith(".mp3")) contentType="audio/mpeg";
		tempPlayer=Manager.createPlayer(is,contentType);
	    }
	    else
	    {
		showMessage("打开文件",800);
		tempPlayer=Manager.createPlayer(fileName);
	    }
	}
	catch(IOException ex)
	{
	    showMessage("程序:IO异常\n"+ex.getMessage(),800);
	    return false;
	}
	catch(MediaException ex)
	{
	    showMessage("程序:媒体异常\n"+ex.getMessage(),800);
	    return false;
	}
	catch(Exception ex)
	{
	    showMessage("程序:其他异常\n"+ex.getMessage(),800);
	    return false;
	}

	if(tempPlayer!=null)
	{
	    // Set before the swap so playerUpdate ignores events from both players until loading ends.
	    loading=true;
System.out.println("Temp Player ---OK");
	    //Free old audio, and bring this one to memory
    	    System.out.println("Start Exchange");
	    // The new player becomes current before it is realized; the old one is stopped,
	    // deallocated and closed only once realize succeeds.
	    Player oldPlayer=player;
	    player=tempPlayer;
	    System.out.println("Start Exchange ---OK");
    	    try{
		player.realize();
System.out.println("realize ---OK");
    		if(oldPlayer!=null)
    		{
    		    try{
		    oldPlayer.removePlayerListener(this);
System.out.println("Remove Play Listener");
		    oldPlayer.stop();
System.out.println("Stoped");
		    oldPlayer.deallocate();
		    oldPlayer.close();
System.out.println("Closed");
    		    }
    		    catch(Exception ex){
System.out.println("Error! While stoping player.now");
ex.printStackTrace();
			}
    		}
	
		// After prefetch, the controller binds this player's controls and starts it; the listener
		// is added only after playback starts.
		player.prefetch();
System.out.println("prefetch ---OK");
		controller.bindPlayer(player);
System.out.println("Controls ---OK");
		
		try{ player.setMediaTime(0); }catch(Exception ex){}
		controller.play();
System.out.println("StartPlay ---OK");
    		player.addPlayerListener(this);
System.out.println("Listener ---OK");
    		// The title comes from MetaDataControl's "title" key; when that is null or empty, the
    		// text after the last '/' is used, e.g. "a.mp3" from ".../music/a.mp3".
    		mediaTitle="";
    		try
    		{
		mediaTitle=((javax.microedition.media.control.MetaDataControl)
			player.getControl("MetaDataControl")).getKeyValue("title");
    		}
    		catch(Exception ex){}
		if(mediaTitle==null) mediaTitle=fileName.substring(fileName.lastIndexOf('/')+1);
		if(mediaTitle.length()==0) mediaTitle=fileName.substring(fileName.lastIndexOf('/')+1);
	    }
	    catch(Exception ex){
		    System.out.println("Error! While open player.now");
		    ex.printStackTrace();
		    showMessage("装载音乐错误\n"+ex.getMessage(),800);
		    // A failed realize leaves the old player running, so it is released here too.
		    if(oldPlayer!=null) oldPlayer.close();
		    // loading is cleared on both the failure and the success exit.
		    loading=false;
		    return false;
	    }
	    System.out.println("End Of Loading2");
	    loading=false;
	    return true;
	}
	return false;
    }
    /** Try to play the selected file, fills the player with it.   */
    private boolean openPlayer(String fileName)
    {
	Player waitingPlayer=null;
	try
	{            
	    if(fileName.startsWith("res:"))
	    {
	    	showMessage("读入资源文件",800);
		InputStream is=getClass().getResourceAsStream(
			fileName.substring(4));
		String contentType="audio/midi";
		String fn=fileName.toLowerCase();
		if(fn.endsWith(".wav")) contentType="audio/x-wav";
		else if(fn.endsWith(".3gp")) contentType="video/3gpp";
		else if(fn.endsWith(".png")) contentType="image/x-png";
		else if(fn.endsWith(".mp3")) contentType="audio/mpeg";
		
		// Same resource handling and content-type choice as openWithTempPlayer.
		waitingPlayer=Manager.createPlayer(is,contentType);

	    }
	    else
	    {
		showMessage("打开文件",800);
		waitingPlayer=Manager.createPlayer(fileName);
	    }

	}
	catch(IOException ex)
	{
	    showMessage("程序:IO异常\n"+ex.getMessage(),800);
	    return false;
	}
	catch(MediaException ex)
	{
	    showMessage("程序:媒体异常\n"+ex.getMessage(),800);
	    return false;
	}
	catch(Exception ex)
	{
	    showMessage("程序:其他异常\n"+ex.getMessage(),800);
	    return false;
	}

	if(waitingPlayer!=null)
	{

	    // The old player is stopped and closed before the new one is prefetched, so a failure
	    // below leaves no player playing.
	    if(player!=null)
	    {
		try{
		    player.stop();
		    player.removePlayerListener(this);
		}
		catch(Exception ex){}
		player.close();
	    }

	    player=waitingPlayer;
	    try
	    {
		player.prefetch();

		controller.bindPlayer(player);
		controller.play();
		controller.refresh();
		player.addPlayerListener(this);
	    }
	    catch (Exception ex)
	    {            
		showMessage("装载音乐错误\n"+ex.getMessage(),800);
		return false;
	    }

	    mediaTitle="";
    	    try
    	    {
		mediaTitle=((javax.microedition.media.control.MetaDataControl)
		    player.getControl("MetaDataControl")).getKeyValue("title");
    	    }
    	    catch(Exception ex){}

	    // Same title fallback as openWithTempPlayer: the text after the last '/' when metadata
	    // gives nothing.
	    if(mediaTitle==null) mediaTitle=fileName.substring(fileName.lastIndexOf('/')+1);
	    if(mediaTitle.length()==0) mediaTitle=fileName.substring(fileName.lastIndexOf('/')+1);

	    return true;
	}
	return false;
    }

//AUDIO END
    
    private void showDialog(int id,String str,String title)
    {
	// A new Dialog is created on each call and shown with the id and text.
	Dialog dialog=new Dialog(this);
	dialog.show(id,str,null);
    }

//UTILS START

    //Time operation ->
    /**
     * Generate simple display(MM:SS) format for a media time in microseconds.
     */
    private static String formatTime(long mtime){
    	// Converts microseconds to MM:SS; minutes aren't capped, so 3700 s reads "61:40".
    	// 125,000,000 gives 125 s, or "02:05". Negative inputs above -1000 become "00:00".
    	String msg="";
    	int millis,seconds,minutes;
    	millis=(int)(mtime/1000);
    	seconds=millis/1000;
    	minutes=seconds/60;
    	if(minutes>=10)
		msg+=minutes+":";
	else if(minutes>0)
    		msg+="0"+minutes+":";
  	else msg+="00:";
	if(seconds>=60) seconds=seconds%60;
	if(seconds>=10)
		msg+=seconds;
	else if(seconds>0) 
		msg+="0"+seconds;
	else msg+="00";
	return msg;
    }
//A-B循环重置
    private void resetLoop(boolean showText){
	// Zero start and end mean no markers, which is what the marker logic checks for.
	loopStart=0;
	loopEnd=0;
	loopActive=false;
	if(showText)
	    showMessage(Strings.get(219),1000);
    }

//RESPONSORS >
	public final void onMenuCommand(String commandName)
	{
	System.out.println("CanvasMenu Listener@"+commandName);
	  // Shows the owner's own displayable, leaving this canvas.
	  if(commandName.equals("System.Right")){
		owner.midlet.display.setCurrent(owner);
	  }
	 else if(commandName.equals("System.Hide")){
		if(videoControl!=null) videoControl.setVisible(false);
	  }
	 else if(commandName.equals("System.Show")){
		if(videoControl!=null) videoControl.setVisible(true);
	  }else
	  if(commandName.startsWith("MODE=")){
		// Unchecks the old mode, parses and stores the new one as a byte, then checks it.
		menu.groups[0].children[mode].checked=false;
		mode=Integer.parseInt(commandName.substring(5));
		Settings.writeValue(2,1,(byte)mode,true);
		menu.groups[0].children[mode].checked=true;
	  }
	  else if(commandName.startsWith("OTHER="))
	  {
	    int otherOp=Integer.parseInt(commandName.substring(6));
	    if(otherOp==0){
		owner.openScreen("fxman");
		if(owner.effects!=null) owner.effects.start();
	    }
	    else if(otherOp==1){
		// Toggles full screen, applies it to the video control when there is one, and stores 1 or
		// 0. The check mark goes on the menu's currently selected item, which is this one when it
		// comes from the menu.
		fullScreen=!fullScreen;
						
		try{
		    videoControl.setDisplayFullScreen(fullScreen);
		}catch(Exception ex){}
		Settings.writeValue(2,2,(byte)(fullScreen?1:0),true);
		
		menu.groups[menu.selected[0]].children[menu.selected[1]].checked=fullScreen;
	    }
	    else if(otherOp==2){
		// A pending timer is cancelled and its mark cleared; otherwise the minutes box opens, and
		// the timer is armed in commandAction.
		if(sleepPending)
		{
		    sleepPending=false;
		    menu.groups[menu.selected[0]].children[menu.selected[1]].checked=false;
		    showMessage(Strings.get(216),1200);
		    return;
		}
		else
		owner.display.setCurrent(minutesBox);
	    }
	    else if(otherOp==3){
		// Same A-then-B sequence as key 3, except that a running loop is always cleared here.
		if(loopActive){
		    resetLoop(true);
		    return;
		}
		if(player==null) return;
		if(loopStart==0){
		    loopStart=player.getMediaTime();
		    showMessage(Strings.get(217),2000);
		    return;
		}
		else
		{
		    loopEnd=player.getMediaTime();
		    showMessage(Strings.get(218), 2500);
		    loopActive=true;
		}        	
	    }
	  }
	  else if(commandName=="PLAYING"){
		// Selects the current track in the list before showing it; any selection failure is
		// ignored.
		try{
		playList.setSelectedIndex(currentIndex, true);
		}catch(Exception ex){}
		owner.display.setCurrent(playList);
	  }
	}

    public final void commandAction(Command c, Displayable d)
    {
///Playlist START-----------------
        if(d.equals(playList))
        {
            if(c.equals(List.SELECT_COMMAND))
            {
            	// The index is zeroed first so that skipTrack's relative offset equals the chosen
            	// absolute index.
            	currentIndex=0;
                skipTrack(playList.getSelectedIndex());
            }
            showCanvas();
        }
///Playlist END-------------------
        else if(d.equals(minutesBox)){
	    if(c.equals(backCommand)){
		showCanvas();
		return;
	    }
	    else if(c.equals(okCommand)){
		try{
		    // For example, 10 minutes sets the deadline to now plus 600000 ms; the box allows at
		    // most two digits, and an empty or bad entry fails the parse and raises an alert.
		    long minutes=Long.parseLong(minutesBox.getString());
		    sleepDeadline=System.currentTimeMillis()+minutes*1000*60;
		    sleepPending=true;
		    //turn on the checkbox
		    menu.groups[menu.selected[0]].children[menu.selected[1]].checked=true;
		    showMessage(Strings.format("%x%",minutesBox.getString(),Strings.get(215)),2000);
		    showCanvas();
		}
		catch(Exception ex){
	    	    ex.printStackTrace();
		    owner.showAlert(Strings.get(214),AlertType.ERROR);
		}
	    }
	}
    }
    

//RESPONSORS END

    /**
     * Shows this canvas in full screen mode.
     */
    public final void showCanvas(){
        // Full-screen mode is set again each time the canvas returns.
        owner.display.setCurrent(this);
	setFullScreenMode(true);
    }
    
    
    /**
     * Static accessor for layoutVideo().
     */
    static void relayoutVideo(PlayerScreen screen) {
	// Lets code holding only a reference re-fit the video to the skin's box.
	screen.layoutVideo();
    }

    /**
     * Adds the given path to the playlist.
     */
    public final void addItem(String pathname) {
    	// Appended with no image and no duplicate check; saveState stores the list in this order.
    	playList.append(pathname, null);
    }
}
