package io.github.zalmemex;

public final class R {
    private R() {}
}
