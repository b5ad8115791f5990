/*
 * Uses the kind number to choose what get returns. Kind 0 gives a new c8.g_2. Other kinds give the
 * result of T6.a_2.e, RemoteConfigManager or SessionManager, each passed to f3.k_2.c first.
 */
package app.di2;

import com.google.firebase.messaging.o_2;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

public final class FooterBinding implements s8.a_2 {
  public final int kind;

  public FooterBinding() {
    kind = 0;
  }

  // The first argument only tells this constructor apart; it is not stored.
  public FooterBinding(o_2 source, int kind) {
    this.kind = kind;
  }

  @Override
  public final Object get() {
    switch (kind) {
      case 0:
      // Kind 0 is the no-argument default and yields a new object on every call.
      return new c8.g_2();

      case 1: {
      T6.a_2 instance = T6.a_2.e();
      f3.k_2.c(instance);
      return instance;
      }

      case 2: {
      RemoteConfigManager instance = RemoteConfigManager.getInstance();
      f3.k_2.c(instance);
      return instance;
      }

      // Any kind other than 0, 1 or 2, for example 3 or -1, ends up here.
      default: {
      SessionManager instance = SessionManager.getInstance();
      f3.k_2.c(instance);
      return instance;
      }
    }
  }
}
