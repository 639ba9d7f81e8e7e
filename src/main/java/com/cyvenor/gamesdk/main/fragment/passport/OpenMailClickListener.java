/*
 * Click listener for the mail fragment's open-mail view. It suppresses rapid repeat taps before
 * calling ImgoResetPwdByMailFragment.onOpenMailClicked. Each click builds an AspectJ join point
 * from a static part prepared once in the class initializer and then runs the advice. The advice
 * finds the clicked View among the join point's arguments, reads onClick's FastClickIntercept
 * annotation by reflection and asks FastClickChecker whether the tap is a fast repeat. Only when
 * all checks pass does the body forward to the fragment.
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

class OpenMailClickListener implements View.OnClickListener {

    /**
     * Prepared once by the static initializer; onClick relies on it being set before the first
     * click.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    final ImgoResetPwdByMailFragment fragment;


    OpenMailClickListener(ImgoResetPwdByMailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @FastClickIntercept
    public void onClick(View v) {
        // Passes this listener as both the executing object and the target, and the clicked view
        // as the only argument, which the advice later searches.
        JoinPoint tmp = Factory.makeJP(clickJoinPoint, this, this, v);
        FastClickAspect aspectOf = FastClickAspect.aspectOf();
        onClickAdvice(this, v, tmp, aspectOf, (ProceedingJoinPoint)tmp);
    }

    private static final void onClickBody(OpenMailClickListener thiz, View v, JoinPoint joinPoint) {
        thiz.fragment.onOpenMailClicked();
    }

    private static final void onClickAdvice(OpenMailClickListener thiz, View v, JoinPoint joinPoint,
                                            FastClickAspect aspectOf, ProceedingJoinPoint argido) {
        View view = null;
        // The first View argument wins; with none, the click is dropped.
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
        // onClick carries the annotation, so this check passes; a method without it has its click
        // dropped rather than passed through.
        if (!realMethod.isAnnotationPresent(FastClickIntercept.class)) {
            return;
        }

        // When the checker reports a repeat tap on this view within the annotation's interval, the
        // click is discarded.
        if (FastClickChecker.isFastDoubleClick(view, realMethod.getAnnotation(FastClickIntercept.class).interval())) {
            return;
        }

        onClickBody(thiz, v, argido);
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ImgoResetPwdByMailFragment.java", OpenMailClickListener.class);
        // The signature describes the public ("1") void onClick(View v) of this class, so the
        // advice's getMethod resolves to the annotated onClick.
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cyvenor.gamesdk.main.fragment.passport.OpenMailClickListener", "android.view.View", "v", "", "void"),
                77);
    }
}
