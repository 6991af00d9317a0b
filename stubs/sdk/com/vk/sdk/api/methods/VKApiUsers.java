/*
 * Stand-in for the VK SDK's VKApiUsers: the users.get request.
 */
package com.vk.sdk.api.methods;

import com.vk.sdk.api.VKRequest;

public class VKApiUsers {

    public VKRequest get() {
        return new VKRequest("users.get");
    }
}
