/*
 * A form with rate and pitch gauges for the current player. start copies the controller's cached
 * values into gauge steps from 0 to 20. Each gauge change maps both steps back onto the control
 * ranges and refreshes the cache. start must run before the form is shown, so that only the
 * controls the player has are listed.
 */
package zalvaza.MPlayer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

/**
 * 音效画面 "fxman": 当前播放器的速率和音调滑条.
 */
public final class EffectScreen extends Form implements CommandListener, ItemStateListener {
    /** 滑条的格数.*/
    private static final int STEPS=20;

    private PlayerScreen screen;

    private Gauge rateGauge,pitchGauge;

    EffectScreen(PlayerScreen screen)
    {
	// The title is the first comma-separated part of string 308; the gauge labels are the first
	// two parts of string 314.
	super(Strings.split(Strings.get(308),",")[0]);
	this.screen=screen;
	String[] names=Strings.split(Strings.get(314),2);
	rateGauge=new Gauge(names[0],true,STEPS,0);
	pitchGauge=new Gauge(names[1],true,STEPS,0);
	addCommand(new Command(Strings.get(3),Command.BACK,2));
	setCommandListener(this);
	setItemStateListener(this);
    }

    /** 按PlaybackController设置滑条, 只列出当前播放器有的控制.*/
    public void start()
    {
	PlaybackController c=screen.controller;
	// The form is rebuilt on each start, because the player and its controls may have changed.
	deleteAll();
	if(screen.rateControl!=null){
	    rateGauge.setValue(toStep(c.rateValue,c.rateMin,c.rateMax));
	    append(rateGauge);
	}
	if(screen.pitchControl!=null){
	    pitchGauge.setValue(toStep(c.pitchValue,c.pitchMin,c.pitchMax));
	    append(pitchGauge);
	}
    }

    /** 把滑条的值交给播放器的控制器.*/
    public void itemStateChanged(Item item)
    {
	PlaybackController c=screen.controller;
	// Step s maps back to min+s*(max-min)/20, so with range 50000..250000, step 20 gives 250000.
	// Both controls are set whichever item changed, so a null item works.
	if(screen.rateControl!=null)
	    screen.rateControl.setRate(c.rateMin+rateGauge.getValue()*(c.rateMax-c.rateMin)/STEPS);
	if(screen.pitchControl!=null)
	    screen.pitchControl.setPitch(c.pitchMin+pitchGauge.getValue()*(c.pitchMax-c.pitchMin)/STEPS);
	// Updates the cached values to what the controls now report.
	c.refresh();
    }

    /** 返回播放器. 有的手机只在按确定时才通知滑条的变化, 所以返回时再设定一次.*/
    public void commandAction(Command c,Displayable d)
    {
	itemStateChanged(null);
	screen.showCanvas();
    }

    private static int toStep(int value,int min,int max)
    {
	// Integer step for a value in [min,max]: rate 100000 in 50000..250000 gives 50000*20/200000=5.
	// An empty range gives step 0.
	return max>min?(value-min)*STEPS/(max-min):0;
    }
}
