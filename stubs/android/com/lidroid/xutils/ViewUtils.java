package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Replacement for xUtils 2 (not served): sets an activity's {@link ContentView}, fills its
 * {@link ViewInject} fields and joins its {@link OnClick} methods, looking the views up in the
 * activity or in the view given (fragments, holders).
 */
public class ViewUtils {

    public static void inject(Activity activity) {
        ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
        if (contentView != null) {
            activity.setContentView(contentView.value());
        }
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(Object handler, View view) {
        for (Class<?> c = handler.getClass(); c != null && !c.getName().startsWith("android"); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject != null) {
                    try {
                        field.setAccessible(true);
                        field.set(handler, view.findViewById(inject.value()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                for (int id : onClick.value()) {
                    View target = view.findViewById(id);
                    if (target != null) {
                        target.setOnClickListener(new Click(handler, method));
                    }
                }
            }
        }
    }

    private static class Click implements View.OnClickListener {
        private final Object handler;
        private final Method method;

        Click(Object handler, Method method) {
            this.handler = handler;
            this.method = method;
            method.setAccessible(true);
        }

        @Override
        public void onClick(View v) {
            try {
                // Also accepts an @OnClick method with no parameters, unlike xUtils 2, which calls
                // the method with the clicked View.
                if (method.getParameterTypes().length == 0) {
                    method.invoke(handler);
                } else {
                    method.invoke(handler, v);
                }
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
