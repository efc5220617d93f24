package com.brasato.cons.base

import androidx.lifecycle.ViewModel

/**
 * Base of the view models that BasicActivity.createViewModel hands out.
 */
open class BaseViewModel : ViewModel()
