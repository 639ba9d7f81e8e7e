/*
 * Click listener for the mobile fragment's reset button. It forwards a click to
 * ImgoResetPwdByMobileFragment.onResetPwdClicked only when the click is not a fast repeat. onClick
 * wraps the call in an AspectJ join point built from a static part that the class initializer
 * creates. The advice then requires a View argument, requires the FastClickIntercept annotation on
 * the resolved method and consults FastClickChecker with that annotation's interval before running
 * the body.
 */
package com.cyvenor.gamesdk.main.fragment.passport;

import android.view.View;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.aspectJ.FastClickAspect;
import com.cyvenor.gamesdk.util.FastClickChecker;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

class ResetPwdClickListener implements View.OnClickListener {
    /**
     * Set by the static initializer before any instance exists, so every onClick can build its
     * join point from it.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    /**
     * Held for the listener's lifetime; the button click is forwarded to it.
     */
    final ImgoResetPwdByMobileFragment fragment;

    ResetPwdClickListener(ImgoResetPwdByMobileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @FastClickIntercept
    public void onClick(View v) {
        // The clicked view becomes the join point's single argument, which is how the advice gets
        // a View to check.
        JoinPoint tmp = Factory.makeJP(clickJoinPoint, this, this, v);
        FastClickAspect aspectOf = FastClickAspect.aspectOf();
        onClickAdvice(this, v, tmp, aspectOf, (ProceedingJoinPoint)tmp);
    }

    private static final void onClickBody(ResetPwdClickListener thiz, View v, JoinPoint joinPoint) {
        thiz.fragment.onResetPwdClicked();
    }

    private static final void onClickAdvice(ResetPwdClickListener thiz, View v, JoinPoint joinPoint,
                                            FastClickAspect aspectOf, ProceedingJoinPoint argido) {
        View view = null;
        // Scans the arguments for the first View; without one, nothing reaches the fragment.
        for (Object arg : argido.getArgs()) {
            if (arg instanceof View) {
                view = (View)arg;
                break;
            }
        }
        if (view == null) {
            return;
        }

        Method realMethod = ((MethodSignature)argido.getSignature()).getMethod();
        // Reflection reads the annotation from the real onClick method, and its interval sets the
        // repeat-tap window.
        if (!realMethod.isAnnotationPresent(FastClickIntercept.class)) {
            return;
        }

        // A tap the checker flags as a fast repeat ends here, so one burst of taps sends at most
        // one reset request per interval.
        if (FastClickChecker.isFastDoubleClick(view, realMethod.getAnnotation(FastClickIntercept.class).interval())) {
            return;
        }

        onClickBody(thiz, v, argido);
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ImgoResetPwdByMobileFragment.java", ResetPwdClickListener.class);
        // Describes the public void onClick(View v) of this class, so the method the advice
        // resolves is the annotated one.
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cyvenor.gamesdk.main.fragment.passport.ResetPwdClickListener", "android.view.View", "v", "", "void"),
                76);
    }
}
