package com.games.gp.sdks.account;

/**
 * A local SDK account record. Records sort by registration time, so the last one is the newest.
 */
public class User implements Comparable<User> {
	public int uid;
	public String nickname;
	public String username;
	public long regTime;

	public User() {
	}

	@Override
	public int compareTo(User other) {
		if (regTime != other.regTime) {
			return regTime < other.regTime ? -1 : 1;
		}
		return uid < other.uid ? -1 : (uid == other.uid ? 0 : 1);
	}
}
