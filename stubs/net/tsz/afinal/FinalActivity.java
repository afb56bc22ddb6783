/* Local replacement for the view injection library: sets the @ViewInject fields. */
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;

/**
 * A plain class here, unlike afinal's FinalActivity, which extends Activity and injects views in
 * setContentView.
 */
public class FinalActivity {

	/** Call after setContentView. */
	public static void initInjectedView(Activity activity) {
		initInjectedView(activity, activity.getWindow().getDecorView());
	}

	/**
	 * Sets each @ViewInject field of injectedSource, in its class and superclasses up to the
	 * framework ones, to sourceView.findViewById(id).
	 */
	public static void initInjectedView(Object injectedSource, View sourceView) {
		for (Class<?> c = injectedSource.getClass(); c != Object.class
				&& !c.getName().startsWith("android."); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null) {
					field.setAccessible(true);
					try {
						field.set(injectedSource, sourceView.findViewById(inject.id()));
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
	}
}
