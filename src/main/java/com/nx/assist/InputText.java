package com.nx.assist;

import android.inputmethodservice.InputMethodService;

/**
 * The app's own input method, which AssistUtil tells apart from the others by its class name.
 */
public class InputText extends InputMethodService {
}
