package com.brinevik.mbank.uni.module;

public final class R {

    private R() {
    }

}
