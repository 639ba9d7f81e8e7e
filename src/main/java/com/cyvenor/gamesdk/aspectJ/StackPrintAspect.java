/*
 * Around advice that, for methods marked StackPrinter with debug true, logs every frame of the
 * current thread's stack at error level before letting the method run. With debug false the method
 * simply proceeds.
 */
package com.cyvenor.gamesdk.aspectJ;

import android.util.Log;

import com.cyvenor.gamesdk.annotation.StackPrinter;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class StackPrintAspect {

    private static final String TAG = "StackPrintAspect";

    /**
     * Logs one line per frame with class and method name, including the frames of this aspect
     * itself. Throwable is caught so logging can never stop the advised call.
     */
    private static void printStack() {
        try {
            Thread currentThread = Thread.currentThread();
            StackTraceElement[] stackTrace = currentThread.getStackTrace();
            if (stackTrace != null) {
                for (StackTraceElement stackTraceElement : stackTrace) {
                    Log.e(TAG, "[ class : " + stackTraceElement.getClassName() + " , method : " + stackTraceElement.getMethodName() + " ]");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Pointcut("execution(@com.cyvenor.gamesdk.annotation.StackPrinter * *(..))")
    public void stackPrintMethod() {
    }

    @Around("stackPrintMethod()")
    public void printStack(ProceedingJoinPoint joinPoint) throws Throwable {
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Method method = methodSignature.getMethod();
        // proceed sits inside this check, so the method runs only when the annotation is found on
        // the resolved Method.
        if (method.isAnnotationPresent(StackPrinter.class)) {
            StackPrinter stackPrinter = method.getAnnotation(StackPrinter.class);
            if (stackPrinter != null) {
                boolean debug = stackPrinter.debug();
                if (debug) {
                    printStack();
                }
            }
            // The advice returns void, so any value the method returns is discarded here.
            joinPoint.proceed();
        }
    }
}
