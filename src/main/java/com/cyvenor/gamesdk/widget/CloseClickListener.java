/*
 * Handles taps on the title bar's close control and filters rapid repeats before telling the bar's
 * listener. onClick builds a join point from the static signature and hands it to
 * onClickWithAspect. That method takes the first View argument, reads the interval from
 * @FastClickIntercept on the resolved method and asks FastClickChecker about it. Only a tap that
 * is not a fast repeat reaches invokeOnClick, which reports ComponentID.CLOSE.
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

class CloseClickListener implements View.OnClickListener {

    /**
     * Describes this class's onClick(View); the Method used to find the annotation is looked up
     * from these strings, so they must track any rename.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoints();
    }

    /**
     * Created once at class load; the signature refers to onClick(View) of this class.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ImgoGameSDKBar.java", CloseClickListener.class);
        joinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.cyvenor.gamesdk.widget.CloseClickListener", "android.view.View",
                        "v", "",  "void"), 59);
    }

    /**
     * Read on each click, so a listener set on the bar later is still used, and a null one turns
     * the click into a no-op.
     */
    final ImgoGameSDKBar bar;
    CloseClickListener(ImgoGameSDKBar bar) {
        this.bar = bar;
    }

    private static final void invokeOnClick(CloseClickListener closeListener, View v, JoinPoint point) {
        if (closeListener.bar.mOnComponentClickListener != null) {
            closeListener.bar.mOnComponentClickListener.onClick(ImgoGameSDKBar.ComponentID.CLOSE);
        }
    }

    private static final void onClickWithAspect(CloseClickListener closeListener, View v, JoinPoint point, FastClickAspect aspect, ProceedingJoinPoint jp){
        View targetView = null;
        for(Object arg : jp.getArgs()){
            if(arg instanceof View){
                targetView = (View) arg;
                break;
            }
        }
        // With no View among the arguments, such as a null v, nothing happens.
        if(targetView != null){
            Method method = ((MethodSignature)jp.getSignature()).getMethod();
            // Without @FastClickIntercept on onClick the close tap is never forwarded.
            if(method.isAnnotationPresent(FastClickIntercept.class)){
                boolean isFastDoubleClick = FastClickChecker.isFastDoubleClick(targetView,method.getAnnotation(FastClickIntercept.class).interval());
                //如果是快速点击，直接return,不执行了
                if(isFastDoubleClick){ return; }
                //否则执行onClick方法
                invokeOnClick(closeListener, v, jp);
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
