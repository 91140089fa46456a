package com.google.android.play.core.tasks;

/** Stand-in for Play Core's task listener (see Task). */
public interface OnCompleteListener<T> {
	void onComplete(Task<T> task);
}
