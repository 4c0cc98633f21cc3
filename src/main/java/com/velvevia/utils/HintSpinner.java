/*
 * A Spinner that starts with no selection and shows its prompt as a grey hint until the user picks
 * an item. setAdapter wraps the given adapter in a dynamic proxy, then uses reflection to set the
 * selection to -1. The proxy forwards every call to the real adapter except getView with a
 * negative position, which it answers with a hint view built from the spinner's prompt.
 */
package com.velvevia.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class HintSpinner extends Spinner {

	public HintSpinner(Context context) {
		super(context);
	}

	public HintSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HintSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		// super.setAdapter selects the first item when the adapter is not empty, so the selection
		// must be cleared after this call, not before.
		super.setAdapter(newProxy(adapter));

		// Clear the selection, which Spinner normally doesn't allow
		try {
			// These AdapterView methods are private and reached by reflection. Both the pending
			// and the current selection are set to -1. If either lookup or call fails, setAdapter
			// throws a RuntimeException.
			Method m = AdapterView.class.getDeclaredMethod("setNextSelectedPositionInt", int.class);
			m.setAccessible(true);
			m.invoke(this, -1);
			m = AdapterView.class.getDeclaredMethod("setSelectedPositionInt", int.class);
			m.setAccessible(true);
			m.invoke(this, -1);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private SpinnerAdapter newProxy(SpinnerAdapter adapter) {
		// The proxy implements only SpinnerAdapter, so the spinner's getAdapter result cannot be
		// cast back to the concrete adapter class or to its other interfaces.
		return (SpinnerAdapter) Proxy.newProxyInstance(adapter.getClass().getClassLoader(), new Class[] { SpinnerAdapter.class }, new SpinnerAdapterProxy(this, adapter));
	}

	class SpinnerAdapterProxy implements InvocationHandler {
		final HintSpinner spinner;
		SpinnerAdapter adapter;
		Method getViewMethod;

		SpinnerAdapterProxy(HintSpinner spinner, SpinnerAdapter adapter) {
			this.spinner = spinner;
			this.adapter = adapter;
			try {
				// Looked up once so that invoke can detect getView by comparing Method objects.
				getViewMethod = SpinnerAdapter.class.getMethod("getView", int.class, View.class, ViewGroup.class);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		/**
		 * Example: getView(-1, null, parent) goes to the local getView and returns the hint, while
		 * getView(2, v, parent) and every other method go to the wrapped adapter.
		 */
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			try {
				// Handle getView when position is < 0
				return method.equals(getViewMethod) && (Integer) args[0] < 0 ? getView((Integer) args[0], (View) args[1], (ViewGroup) args[2]) : method.invoke(adapter, args);
			} catch (InvocationTargetException e) {
				// Unwraps the adapter's own exception so callers see it instead of
				// InvocationTargetException.
				throw e.getTargetException();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		View getView(int position, View convertView, ViewGroup parent) {
            // hint view showing the prompt when nothing is selected
            View v;
            // invoke sends only negative positions here, so the else branch is not reached through
            // the proxy.
            if (position < 0) {
                LayoutInflater inflater = (LayoutInflater) spinner.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The platform simple_spinner_item layout is inflated fresh on each call;
                // convertView is not reused.
                TextView textV = (TextView) inflater.inflate(
                        android.R.layout.simple_spinner_item, parent, false);
                v = textV;
                // The text is 16 sp in darker grey, with 10 px of left padding.
                textV.setTextSize(16.0f);
                textV.setTextColor(spinner.getContext().getResources().getColor(
                        android.R.color.darker_gray));
                // The prompt is null when none was set, which gives an empty hint.
                textV.setText(spinner.getPrompt());
                textV.setPadding(10, 0, 0, 0);
            } else {

                //return normal view
                v = adapter.getView(position, convertView, parent);
            }
            return v;

		}

	}
}
