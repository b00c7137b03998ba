/*
 * Keeps one static, process-wide list of Handlers that every BaseHandler instance shares, and
 * broadcasts a message to all of them. Handlers register with addSelf and unregister with
 * removeSelf. sendMsg copies only what and obj into a fresh Message for each registered Handler,
 * because a single Message can be queued only once.
 */
package com.ralvitra.machtalksdkdemo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.Vector;

public class BaseHandler extends Handler
{
    /**
     * A Vector plus explicit synchronized blocks keeps add, remove and iteration from overlapping
     * across threads. A Handler added twice is notified twice, and removeSelf removes only one
     * occurrence.
     */
    private static  List<Handler> handlers = new Vector<Handler>();
    protected Context context;

    public BaseHandler()
    {
    }
    public BaseHandler(Context context)
    {
        this.context = context;
    }


    public void addSelf(Handler handler)
    {
        synchronized (handlers)
        {
            handlers.add(handler);
        }
    }

    public boolean removeSelf(Handler handler)
    {
        synchronized (handlers)
        {
            if (handlers.size() > 0)
                return handlers.remove(handler);
            else
                return false;
        }
    }

     public void sendMsg(Message msg) {
    	 
         if (handlers.size() > 0) {
             Message mmsg = Message.obtain();
             synchronized (handlers) {
                 for (Handler mHandler : handlers) {
                     mmsg.what = msg.what;
                     mmsg.obj = msg.obj;
                     mHandler.sendMessage(mmsg);
                     mmsg = mHandler.obtainMessage();
                 }
             }
         }
     }
}
