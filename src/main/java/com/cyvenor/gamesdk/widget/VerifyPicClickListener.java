/*
 * A click listener for the verification picture that regenerates the picture through
 * ImgoVerifyPicLayout.generate. It builds AspectJ join-point objects in code so that
 * FastClickChecker can drop rapid repeat taps. onClick builds a join point for the call and hands
 * it to onClickAdvice, which checks the @FastClickIntercept annotation and the click interval
 * before running onClickBody.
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

class VerifyPicClickListener implements View.OnClickListener {
	final ImgoVerifyPicLayout layout;

	VerifyPicClickListener(ImgoVerifyPicLayout layout) {
		this.layout = layout;
	}

	@FastClickIntercept
	@Override
	public void onClick(View v) {
		// The runtime join point records this listener as both this and target, with the clicked
		// view as the only argument; the advice reads the view back from those arguments.
		JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
		onClickAdvice(this, v, joinPoint, FastClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	private static JoinPoint.StaticPart clickJoinPoint = null;

	static {
		// Builds the static part once per class load, before any onClick can use it.
		preClinit();
	}

	private static void preClinit() {
		Factory factory = new Factory("ImgoVerifyPicLayout.java",
				VerifyPicClickListener.class);
		// The signature names onClick with a single View parameter, so getMethod in onClickAdvice
		// can resolve it by reflection and read its annotation.
		clickJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
				factory.makeMethodSig("1", "onClick", "com.cyvenor.gamesdk.widget.VerifyPicClickListener", "android.view.View", "v", "", "void"), 80);
	}

	/**
	 * 点击调用方法
	 * 
	 * @param listener
	 *            切点调用方法的调用者
	 * @param view
	 *            view
	 * @param joinPoint
	 *            jp
	 */
	private static final void onClickBody(VerifyPicClickListener listener,
										  View view, JoinPoint joinPoint) {
		ImgoVerifyPicLayout layout = listener.layout;
		layout.generate();
	}

	/**
	 * 点击切面
	 * 
	 * @param listener
	 *            切点调用方法的调用者
	 * @param view
	 *            view
	 * @param joinPoint
	 *            切点
	 * @param aspectJ
	 *            fastClick
	 * @param proceedingJoinPoint
	 *            整体
	 */
	private static final void onClickAdvice(VerifyPicClickListener listener,
											View view, JoinPoint joinPoint, FastClickAspect aspectJ,
											ProceedingJoinPoint proceedingJoinPoint) {

		View viewResult = null;
		// Takes the first View among the arguments. A null v is not an instance of View, so a
		// click with no view runs nothing.
		for (Object obj : proceedingJoinPoint.getArgs()) {
			if (obj instanceof View) {
				viewResult = (View) obj;
				break;
			}
		}
		// 如果检测有view 进行快速点击拦截
		if (viewResult != null) {
			MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint
					.getSignature();
			Method method = methodSignature.getMethod();
			// onClick carries @FastClickIntercept, so this check passes for it; a method without
			// the annotation would skip the body entirely.
			if (!method.isAnnotationPresent(FastClickIntercept.class)) {
				return;
			}
			FastClickIntercept filterTouch = method
					.getAnnotation(FastClickIntercept.class);
			// The interval comes from the annotation. When FastClickChecker reports a fast repeat
			// for this view, the click ends here without generating a new picture.
			boolean flag = FastClickChecker.isFastDoubleClick(viewResult,
					filterTouch.interval());

			if (flag) {
				return;
			}
			onClickBody(listener, view, proceedingJoinPoint);
		}
	}

}
