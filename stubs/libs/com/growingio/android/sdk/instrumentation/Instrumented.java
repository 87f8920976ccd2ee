// Stand-in for the GrowingIO SDK (com.growingio): @Instrumented, a marker its build plugin leaves on listener methods.
package com.growingio.android.sdk.instrumentation;

public @interface Instrumented {
}
