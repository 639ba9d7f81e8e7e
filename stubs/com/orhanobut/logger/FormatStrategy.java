// Stand-in for com.orhanobut:logger (not served): the members this app calls.
package com.orhanobut.logger;

public interface FormatStrategy {

    void log(int priority, String tag, String message);
}
