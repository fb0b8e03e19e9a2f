/*
 * Runs player requests on a new thread for each show call, so the calling thread does not wait
 * while media is opened or stopped. The class lock makes the requests run one at a time.
 */
package zalvaza.MPlayer;

/**
 * 在按键和绘图线程之外执行请求. 1:打开并播放 str 2:停止播放
 */
final class Dialog implements Runnable {
    private PlayerScreen screen;
    private int id;
    private String str;

    Dialog(PlayerScreen screen)
    {
	this.screen=screen;
    }

    /** 在新线程中执行请求id; 不显示标题.*/
    void show(int id,String str,String title)
    {
	this.id=id;
	this.str=str;
	new Thread(this).start();
    }

    public void run()
    {
	// 请求逐个执行, 两次打开不会同时更换播放器.
	synchronized(Dialog.class){
	    if(id==1) screen.openMedia(str);
	    else if(id==2){
		// Any exception from stop, including one from a missing player, is dropped.
		try{ screen.player.stop(); }catch(Exception ex){}
	    }
	}
    }
}
