// Stand-in for the com.ihs application framework's per-process settings (outside code that can't be had).
// Each flag switches one framework service on or off for the process; this build reads none of them.
package com.ihs.app.framework;

public class c {
    final boolean[] flags;

    c(boolean[] flags) {
        this.flags = flags;
    }

    public static class a {
        private final boolean[] flags = {true, true, true, true, true, true, true, true, true, true, true, true};

        private a set(int index, boolean value) {
            flags[index] = value;
            return this;
        }

        public a a(boolean v) { return set(0, v); }
        public a b(boolean v) { return set(1, v); }
        public a c(boolean v) { return set(2, v); }
        public a d(boolean v) { return set(3, v); }
        public a e(boolean v) { return set(4, v); }
        public a f(boolean v) { return set(5, v); }
        public a g(boolean v) { return set(6, v); }
        public a h(boolean v) { return set(7, v); }
        public a i(boolean v) { return set(8, v); }
        public a j(boolean v) { return set(9, v); }
        public a k(boolean v) { return set(10, v); }
        public a l(boolean v) { return set(11, v); }

        public c a() {
            return new c(flags.clone());
        }
    }
}
