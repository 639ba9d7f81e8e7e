/*
 * Around advice that runs methods marked NetworkCheck only while NetworkUtils reports a connection
 * for the application context. When offline the method is skipped, and a short toast with the
 * network-unavailable string is shown if the annotation's showToast is true.
 */
package com.cyvenor.gamesdk.aspectJ;

import com.cyvenor.gamesdk.annotation.NetworkCheck;
import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util.NetworkUtils;
import com.cyvenor.gamesdk.util.ToastUtil;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class NetworkCheckAspect {
    /**
     * Created eagerly, so aspectOf always returns this same instance.
     */
    private static final NetworkCheckAspect INSTANCE = new NetworkCheckAspect();

    /**
     * The singleton the hand-woven callers advise through, as ajc would generate it.
     */
    public static NetworkCheckAspect aspectOf() {
        return INSTANCE;
    }


    @Pointcut("execution(@com.cyvenor.gamesdk.annotation.NetworkCheck * *(..))")
    public void doNetworkMethod() {
    }

    @Around("doNetworkMethod()")
    public void checkNetWork(ProceedingJoinPoint joinPoint) throws Throwable {
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Method method = methodSignature.getMethod();
        if (method.isAnnotationPresent(NetworkCheck.class)) {
            NetworkCheck networkCheck = method.getAnnotation(NetworkCheck.class);
            if (networkCheck != null) {
                boolean showToast = networkCheck.showToast();
                // Checked on every call through the application context held by
                // ImgoGameApplicationWrapper, not a cached state.
                boolean networkConnected = NetworkUtils.isNetworkConnected(ImgoGameApplicationWrapper.getAppContext());
                if (networkConnected) {
                    // The advice returns void, so any value the method returns is discarded here.
                    joinPoint.proceed();
                } else {
                    if (showToast) {
                        ToastUtil.showToastShort(ResourceIds.getStringId("imgo_game_sdk_network_unavailable"));
                    }
                }
            }

        }

    }
}
