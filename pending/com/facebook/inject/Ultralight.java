/*
 * Resolves a statically registered binding from its integer id inside a scope. A root scope is
 * created once under a class lock, and a fork of the chosen scope is pushed onto this thread's
 * scope stack before the scope is entered and the binder is queried. The pop and exit run in that
 * order on both the normal and the exception path, so the stack stays balanced.
 */
package com.facebook.inject;

import X.ListUtils;
import X.ErrorUtils;
import X.ExceptionFactory;
import X.AppContextHolder;
import X.BindingResolver;
import X.BindingRegistry;
import X.InjectingScope;
import X.ScopeFactory;
import X.ScopeRegistry;
import X.ScopeStack;
import X.ScopeStackThreadLocal;
import X.BindingNotFound;
import X.Scope;
import X.ScopeProviderImpl;

public abstract class Ultralight {
    public static final ThreadLocal<ScopeStack> scopeHolder = new ScopeStackThreadLocal();

    public static <T> T resolveBinding(int i) {
        T t;
        Scope scope;
        // Double-checked creation, so concurrent first callers build only one root provider.
        if (ScopeRegistry.root == null) {
            synchronized (ScopeRegistry.class) {
                if (ScopeRegistry.root == null) {
                    ScopeRegistry.root = new ScopeProviderImpl(ScopeFactory.get(AppContextHolder.get()));
                }
            }
        }
        Scope rootScope = ScopeRegistry.root;
        if (rootScope != null) {
            scope = rootScope;
        } else {
            ScopeStack scopeStack = scopeHolder.get();
            if (scopeStack != null) {
                Scope anyScopeOrNull = !scopeStack.entries.isEmpty() ? (Scope) ListUtils.first(scopeStack.entries) : null;
                scope = anyScopeOrNull == null ? ScopeRegistry.createDefaultScope() : anyScopeOrNull;
            } else {
                scope = ScopeRegistry.createDefaultScope();
            }
        }
        ScopeStack currentStack = scopeHolder.get();
        Scope fork = scope.fork();
        // The pushed fork is removed by popScope on every exit path below.
        currentStack.entries.add(fork);
        ScopeStack previous = null;
        try {
            previous = scope.enter();
            BindingRegistry binder = ((InjectingScope) scope).injector.getBinder();
            // Bits 11 to 17 of the id must be clear, e.g. 2048 sets bit 11 and is rejected; the
            // throw still triggers the cleanup.
            if (((i >> 11) & 127) != 0) {
                throw ExceptionFactory.create("Invalid Static DI binding id");
            }
            t = (T) BindingResolver.lookup(i, binder, null);
            // A missing binding is reported, not thrown, and the caller receives null.
            if (t == null) {
                ErrorUtils.report(BindingNotFound.MESSAGE, i);
            }
        } catch (Throwable th) {
            popScope();
            // previous is still null if enter itself threw.
            scope.exit(previous);
            throw th;
        }
        popScope();
        scope.exit(previous);
        return t;
    }

    public static void popScope() {
        scopeHolder.get().pop();
    }
}
