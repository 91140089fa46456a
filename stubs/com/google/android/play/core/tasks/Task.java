package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Play Core's task (the Play Store's libraries can't be had here): the stand-ins'
 * tasks are complete when handed out; each listener runs on the main thread, as Play Core's do.
 */
public class Task<T> {
	private final T result;
	private final Exception exception;

	private Task(T result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public static <T> Task<T> completed(T result) {
		return new Task<T>(result, null);
	}

	public static <T> Task<T> failed(Exception exception) {
		return new Task<T>(null, exception);
	}

	public boolean isComplete() {
		return true;
	}

	public boolean isSuccessful() {
		return exception == null;
	}

	public T getResult() {
		if (exception != null) {
			throw new RuntimeException(exception);
		}
		return result;
	}

	public Exception getException() {
		return exception;
	}

	public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(Task.this);
			}
		});
		return this;
	}

	public Task<T> addOnSuccessListener(final OnSuccessListener<? super T> listener) {
		if (exception == null) {
			post(new Runnable() {
				@Override
				public void run() {
					listener.onSuccess(result);
				}
			});
		}
		return this;
	}

	public Task<T> addOnFailureListener(final OnFailureListener listener) {
		if (exception != null) {
			post(new Runnable() {
				@Override
				public void run() {
					listener.onFailure(exception);
				}
			});
		}
		return this;
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
