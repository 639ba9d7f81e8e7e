package com.cyvenor.gamesdk.main.fragment.userinfo;

import android.view.View;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.aspectJ.FastClickAspect;
import com.cyvenor.gamesdk.util.FastClickChecker;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

/**
 * This handles the empty-view add button and opens the edit screen with null for a new address.
 * Each click passes through FastClickAspect first.
 */
class ImgoDisplayAddressFragment$2 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    final ImgoDisplayAddressFragment this$0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ImgoDisplayAddressFragment.java", ImgoDisplayAddressFragment$2.class);
        // The join-point description is built once when the class loads and is reused for every
        // click.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cyvenor.gamesdk.main.fragment.userinfo.ImgoDisplayAddressFragment$2", "android.view.View", "v", "", "void"), 97);
    }

    ImgoDisplayAddressFragment$2(ImgoDisplayAddressFragment fragment) {
        this.this$0 = fragment;
    }

    private static final void onClick_aroundBody0(ImgoDisplayAddressFragment$2 listener, View v, JoinPoint joinPoint) {
        listener.this$0.showEditAddressFragment(null);
    }

    @Override
    @FastClickIntercept
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClick_aroundBody1$advice(this, view, joinPoint, FastClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClick_aroundBody1$advice(ImgoDisplayAddressFragment$2 listener, View v1, JoinPoint point, FastClickAspect aspect, ProceedingJoinPoint joinPoint) {
        // The first View among the click arguments is the one checked. If there is none, the click
        // is dropped.
        View v = null;
        Object[] args = joinPoint.getArgs();
        int length = args.length;
        int index = 0;
        while (true) {
            if (index >= length) {
                break;
            }
            Object arg = args[index];
            if (arg instanceof View) {
                v = (View) arg;
                break;
            }
            index++;
        }
        if (v != null) {
            Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
            // The interval comes from @FastClickIntercept on onClick. A click inside that interval
            // is dropped.
            if (method.isAnnotationPresent(FastClickIntercept.class) && !FastClickChecker.isFastDoubleClick(v, method.getAnnotation(FastClickIntercept.class).interval())) {
                onClick_aroundBody0(listener, v1, joinPoint);
            }
        }
    }
}
