/*
 * Connects a new Player to PlayerScreen. bindPlayer stores the player's volume, rate, pitch and
 * video controls on the screen and caches the rate and pitch ranges and values for EffectScreen.
 * It also restores the saved volume and sets up direct video. bindPlayer must run for each new
 * player before the controls or cached values are used; refresh updates the cache after the
 * controls change.
 */
package zalvaza.MPlayer;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.PitchControl;
import javax.microedition.media.control.RateControl;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

import unnamed.Settings;

/**
 * 播放控制: 取出播放器的控制器, 读出速率和音调, 恢复音量, 设置视频.
 */
public final class PlaybackController {
    private PlayerScreen screen;

    /** 视频是否显示.*/
    public boolean videoVisible=false;

    /** 速率(千分之一百分比)及其范围.*/
    public int rateValue,rateMin,rateMax;

    /** 音调(千分之一半音)及其范围.*/
    public int pitchValue,pitchMin,pitchMax;

    public PlaybackController(PlayerScreen screen)
    {
	this.screen=screen;
    }

    /** 把player的控制器交给屏幕, 没有的为null.*/
    public void bindPlayer(Player player)
    {
	// getControl gives null for a control the player lacks, so any of these may be null
	// afterwards.
	screen.volumeControl=(VolumeControl)player.getControl("VolumeControl");
	screen.rateControl=(RateControl)player.getControl("RateControl");
	screen.pitchControl=(PitchControl)player.getControl("PitchControl");
	screen.videoControl=(VideoControl)player.getControl("VideoControl");
	if(screen.rateControl!=null){
	    rateMin=screen.rateControl.getMinRate();
	    rateMax=screen.rateControl.getMaxRate();
	}
	if(screen.pitchControl!=null){
	    pitchMin=screen.pitchControl.getMinPitch();
	    pitchMax=screen.pitchControl.getMaxPitch();
	}
	// Caches the current values before the effect screen shows them; rate is in milli-percent,
	// with 100000 as normal speed.
	refresh();
	// 保存的是音量+1, 0表示没有保存.
	int level=Settings.readValue(2,0,(byte)0);
	// Volume is stored as level+1 in byte 0 of record 2, so a saved 56 sets level 55, and 0 means
	// nothing was saved. Level 100 is stored as 101, which fits in a byte.
	if(level>0&&screen.volumeControl!=null) screen.volumeControl.setLevel(level-1);
	if(screen.videoControl!=null){
	    // The screen is passed as the Canvas the video draws on. MMAPI requires this call before
	    // the video's location, size or full-screen state can be set.
	    screen.videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO,screen);
	    PlayerScreen.relayoutVideo(screen);
	    // If the full-screen switch is refused, the video stays in its box.
	    try{ screen.videoControl.setDisplayFullScreen(screen.fullScreen); }catch(MediaException ex){}
	    screen.videoControl.setVisible(true);
	    videoVisible=true;
	}
    }

    /** 开始播放.*/
    public void play() throws MediaException
    {
	screen.player.start();
    }

    /** 重新读出速率和音调.*/
    public void refresh()
    {
	if(screen.rateControl!=null) rateValue=screen.rateControl.getRate();
	if(screen.pitchControl!=null) pitchValue=screen.pitchControl.getPitch();
    }
}
