/*
 * Stand-in for the VK SDK's VKParameters: the parameters of an API request.
 */
package com.vk.sdk.api;

import java.util.HashMap;

public class VKParameters extends HashMap<String, Object> {
}
