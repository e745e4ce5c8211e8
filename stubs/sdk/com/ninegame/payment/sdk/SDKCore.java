/*
 * Stand-in for the 9game payment SDK, which can't be had here: only the members the game calls.
 * It is a billing stand-in that never takes money: pay always answers unpaid.
 */
package com.ninegame.payment.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SDKCore {
    /** The game's four products: activation, two money packs, the all-items pack. */
    private static final List<Product> PRODUCTS = Arrays.asList(
            new Product("4e28ff54a5d240bd8b750fef6a441c65", "Activate", "2"),
            new Product("bebfa13589664c81bd547545aab0222a", "Gold pack", "2"),
            new Product("3ff7a19f75064c2a9d5f485038b3a7e6", "Big gold pack", "4"),
            new Product("649f1f2b78a241568741d6c6e2b48375", "All items", "6"));

    private static boolean ready;

    /** Connects, then reports the product list as ready (type 100). */
    public static void initSDK(Context context, Intent intent, SDKCallbackListener listener) throws SDKError {
        if (intent.getStringExtra("app_id") == null) {
            throw new SDKError("no app_id");
        }
        ready = true;
        listener.onSuccessful(0, new Response(100, null));
    }

    public static List getProductList() {
        return ready ? new ArrayList<>(PRODUCTS) : null;
    }

    /** No payment can be made here: every purchase ends unpaid. */
    public static void pay(Activity activity, Intent intent, SDKCallbackListener listener) {
        listener.onErrorResponse(new SDKError("payment not available: " + intent.getStringExtra("product_id")));
    }

    public static void exitSDK(Activity activity) {
        ready = false;
    }
}
