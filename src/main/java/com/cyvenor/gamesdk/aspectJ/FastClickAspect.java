/*
 * Around advice that drops repeated clicks on methods marked FastClickIntercept. It takes the
 * first View among the arguments, reads the annotation's interval, and runs the method only when
 * FastClickChecker does not report a fast double click for that view.
 */
package com.cyvenor.gamesdk.aspectJ;

import android.view.View;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.util.FastClickChecker;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class FastClickAspect {
    /**
     * Created eagerly, so aspectOf always returns this same instance.
     */
    private static final FastClickAspect INSTANCE = new FastClickAspect();

    /**
     * The singleton the hand-woven callers advise through, as ajc would generate it.
     */
    public static FastClickAspect aspectOf() {
        return INSTANCE;
    }

    @Pointcut("execution(@com.cyvenor.gamesdk.annotation.FastClickIntercept * *(..))")
    public void clickMethod() {
    }

    @Around("clickMethod()")
    public void interceptFastClick(ProceedingJoinPoint joinPoint) throws Throwable {
        View view = null;
        // Only the first View argument is checked; later View arguments are ignored.
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
        }
        // Without a View argument the advised method is skipped entirely.
        if (view != null) {
            MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
            Method method = methodSignature.getMethod();
            if (method.isAnnotationPresent(FastClickIntercept.class)) {
                FastClickIntercept fastClickIntercept = method.getAnnotation(FastClickIntercept.class);
                boolean fastDoubleClick = FastClickChecker.isFastDoubleClick(view, fastClickIntercept.interval());
                if (!fastDoubleClick) {
                    // The advice returns void, so any value the method returns is discarded here.
                    joinPoint.proceed();
                }
            }
        }
    }
}
