/*
 * Handles taps on the title bar's back control and drops rapid repeats before informing the bar's
 * listener. onClick wraps itself in an AspectJ join point. onClickWithAspect then finds the
 * clicked View among the join point's arguments and asks FastClickChecker whether the tap falls
 * within the interval given by @FastClickIntercept. If it does not, invokeOnClick reports
 * ComponentID.BACK.
 */
package com.cyvenor.gamesdk.widget;

import android.view.View;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.aspectJ.FastClickAspect;
import com.cyvenor.gamesdk.util.FastClickChecker;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

class BackClickListener implements  View.OnClickListener {
    /**
     * Built from strings naming this class and onClick(View); onClickWithAspect resolves the
     * Method from them, so they must match any rename.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoints();
    }

    /**
     * Built once when the class loads; the signature describes onClick(View) of this class.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ImgoGameSDKBar.java", BackClickListener.class);
        joinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.cyvenor.gamesdk.widget.BackClickListener", "android.view.View",
                        "v", "",  "void"), 49);
    }

    /**
     * The listener field is read at every click, so one set after construction still takes effect.
     */
    final ImgoGameSDKBar bar;
    BackClickListener(ImgoGameSDKBar bar) {
        this.bar = bar;
    }

    private static final void invokeOnClick(BackClickListener backListener, View v, JoinPoint point) {
        if (backListener.bar.mOnComponentClickListener != null) {
            backListener.bar.mOnComponentClickListener.onClick(ImgoGameSDKBar.ComponentID.BACK);
        }
    }

    private static final void onClickWithAspect(BackClickListener backListener, View v, JoinPoint point, FastClickAspect aspect, ProceedingJoinPoint jp){
        View targetView = null;
        for(Object arg : jp.getArgs()){
            if(arg instanceof View){
                targetView = (View) arg;
                break;
            }
        }
        // A null v leaves targetView null, and the click is dropped.
        if(targetView != null){
            Method method = ((MethodSignature)jp.getSignature()).getMethod();
            // The click is forwarded only when the resolved method carries @FastClickIntercept, so
            // removing that annotation from onClick makes the button do nothing.
            if(method.isAnnotationPresent(FastClickIntercept.class)){
                boolean isFastDoubleClick = FastClickChecker.isFastDoubleClick(targetView,method.getAnnotation(FastClickIntercept.class).interval());
                //如果是快速点击，直接return,不执行了
                if(isFastDoubleClick){ return; }
                //否则执行onClick方法
                invokeOnClick(backListener, v, jp);
            }
        }
    }



    @FastClickIntercept
    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(joinPoint, this, this, v);
        onClickWithAspect(this, v, point, FastClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }
}
