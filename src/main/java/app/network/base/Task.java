/*
 * Abstract Runnable whose execute() either posts itself to the stored Handler or runs inline.
 */
package app.network.base;

import android.os.Handler;

/** 
* Task 객체는 Handler에 의해 Post로 처리되는 객체를 말한다.
*/ 
public abstract class Task implements Runnable { 
	
	private Handler handler;
	public Task(Handler handler) {
	       this.handler = handler;
	}
	public Handler getHandler() {
		return handler;
	}
	@Override public abstract void run();
	public void execute() {
        Handler handler = getHandler();
        // A null Handler makes run() execute synchronously on the calling thread.
        if(handler == null) {
               run();
        } else {
               handler.post(this);
        }
	}
}
