package compat;

import androidx.core.view.KeyEventDispatcher;

/** KeyEventDispatcher.Component: a window owner that dispatches a key event past its own handling. */
public interface KeyEventComponent extends KeyEventDispatcher.Component {
}
