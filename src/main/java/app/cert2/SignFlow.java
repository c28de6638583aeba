/*
 * Shows a PinPopup and turns its results into JSON for a YWXListener. The current handler,
 * listener and dialog are kept in static fields, and start replaces all three. The popup posts
 * 8101 with the PIN, 8102 on cancel or 8109 with a NetBean to ResultHandler. finish closes the
 * dialog, drops queued messages and reports success, so only one flow can be tracked at a time.
 */
package app.cert2;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.inner.bean.DataBean;
import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.kit.YWXListener;

import auth.ui.PinPopup;

import java.lang.ref.WeakReference;

public abstract class SignFlow {

    /**
     * These fields are shared by all callers. Starting a second flow overwrites the first flow's
     * handler and references.
     */
    static ResultHandler handler ;

    static WeakReference<YWXListener> listenerRef;

    static WeakReference<PinPopup> dialogRef;

    //开启签章流程
    public static void start( Activity act , YWXListener listener ){
        handler = new ResultHandler( listener );
        PinPopup dialog = new PinPopup( act , handler );
        dialogRef = new WeakReference<>( dialog ) ;
        listenerRef = new WeakReference<>( listener ) ;
        dialog.show();
    }

    //完成签章
    public static void finish(YWXListener listener ){
        // finish reads listenerRef and dialogRef without a null check, so it needs start to have
        // run first.
        if ( listenerRef.get() != null ){
            listenerRef.clear();
        }
        if ( dialogRef.get() != null ){
            dialogRef.get().dismiss();
            dialogRef.clear();
        }
        // Pending messages, the dismissal's 8102 among them, are dropped after it, so that a late
        // dialog result cannot call back after finish has already reported success.
        if ( handler != null ){
            handler.removeCallbacksAndMessages(null );
            handler = null ;
        }
        // The success result goes to the listener passed in here, not the stored one, which has
        // just been cleared.
        listener.callback( new ResultBean( "0" , ErrorHint.SUCCESS ).toJson() );
    }

    private static class ResultHandler extends Handler {

        /**
         * The strong field keeps the listener reachable while this handler lives, and serves as
         * the fallback when a weak reference is empty.
         */
        YWXListener listener ;

        WeakReference<YWXListener> listenerRef ;

        ResultHandler(YWXListener listener ){
            this.listener = listener ;
            listenerRef = new WeakReference<>( listener );
        }

        @Override
        public void handleMessage(Message msg) {
            switch ( msg.what ){
                //签章成功（返回的是pin ）
                case 8101:
                    String pin = (String) msg.obj ;
                    ResultBean rb = new ResultBean("0" , ErrorHint.SUCCESS );
                    DataBean db = new DataBean();
                    db.setPin( pin );
                    // The result carries both the raw PIN and its FingerprintSign.encryptPin form.
                    db.setPinForNet( FingerprintSign.encryptPin( pin ) );
                    rb.setData( db );
                    if ( listenerRef.get() != null ){
                        listenerRef.get().callback( rb.toJson() );
                    }else {
                        listener.callback( rb.toJson() );
                    }
                    break ;
                case 8102:
                    // 8102 and 8109 check SignFlow's static reference, which finish clears, while
                    // 8101 uses the handler's own reference.
                    if ( SignFlow.listenerRef.get() != null ){
                        SignFlow.listenerRef.get().callback( new ResultBean("3000" , ErrorHint.USER_CANCEL ).toJson() );
                    }else {
                        listener.callback( new ResultBean("3000" , ErrorHint.USER_CANCEL ).toJson() );
                    }
                    break ;
                    //关闭流程
                case 8109:
                    NetBean netBean = (NetBean) msg.obj;
                    if(SignFlow.listenerRef.get() != null){
                        SignFlow.listenerRef.get().callback(netBean.toJson());
                    }else{
                        listener.callback(netBean.toJson());
                    }
                    break;
            }
            // dialogRef is cleared after every message, including what values this switch does not
            // handle.
            dialogRef.clear();
        }
    }


}
