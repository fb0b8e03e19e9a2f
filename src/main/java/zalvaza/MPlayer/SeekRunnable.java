/*
 * Runs on its own thread for each key press. It applies a volume step for 7 or *, then wakes every
 * 100 ms to record how long the key has been held and to repaint. The thread ends when the key is
 * released (lastKeyCode 0) or when a newer press takes over holder.
 */
package zalvaza.MPlayer;

import javax.microedition.lcdui.Canvas;

/**
 * 按键线程: 按住期间记录按键时长(ms)并重画; 7 加大、* 减小音量.
 */
final class SeekRunnable implements Runnable {
    private PlayerScreen screen;

    /** 最近一次按键的线程, 旧线程见到后退出.*/
    private Thread holder;

    SeekRunnable(PlayerScreen screen)
    {
	this.screen=screen;
    }

    public void run()
    {
	// A newer run that replaces holder makes this one stop at its next check.
	Thread me=holder=Thread.currentThread();
	int key=screen.lastKeyCode;
	// 7 and * change the volume by seekStep in opposite directions; other keys only track the hold
	// time.
	int step=key==Canvas.KEY_NUM7?screen.seekStep:key==Canvas.KEY_STAR?-screen.seekStep:0;
	long start=System.currentTimeMillis();
	changeVolume(step);
	while(holder==me&&screen.lastKeyCode!=0){
	    try{ Thread.sleep(100); }catch(InterruptedException ex){}
	    if(holder!=me||screen.lastKeyCode==0) break;
	    screen.keyHoldTime=System.currentTimeMillis()-start;
	    // After 500 ms the step repeats on each 100 ms tick, so holding * for 900 ms applies it
	    // about three or four more times.
	    if(screen.keyHoldTime>500) changeVolume(step);
	    screen.repaint();
	}
    }

    private void changeVolume(int step)
    {
	if(step!=0&&screen.volumeControl!=null)
	    screen.volumeControl.setLevel(screen.volumeControl.getLevel()+step);
    }
}
