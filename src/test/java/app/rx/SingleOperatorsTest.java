/*
 * Checks four Single operators, SingleCreate, SingleSubscribeOn, SingleObserveOn and
 * SingleDoOnSubscribe, by subscribing with TestObserver and asserting what arrives. Before each
 * test, RxJava's global error handler is swapped for one that appends to the global list. Errors
 * an operator can no longer deliver can then be asserted in order with assertGlobal. tearDown
 * resets the plugins so this handler does not reach other test classes. Timing is driven by a
 * TestScheduler, whose queued actions run only when triggerActions is called.
 */
package app.rx;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.UndeliverableException;
import io.reactivex.rxjava3.observers.TestObserver;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SingleOperatorsTest {
    /**
     * Undeliverable errors caught by the handler installed in setUp, in arrival order;
     * assertGlobal takes them from the front.
     */
    private final List<Throwable> global = new ArrayList<>();

    @Before
    public void setUp() {
        // Must be installed before any subscription in a test, or a late error would go to
        // RxJava's default handling instead of this list.
        RxJavaPlugins.setErrorHandler(global::add);
    }

    @After
    public void tearDown() {
        // Restores the default plugin hooks so the recording handler does not outlive this test.
        RxJavaPlugins.reset();
    }

    /**
     * Pops the oldest recorded error and requires an UndeliverableException whose cause has the
     * given message; if nothing was recorded, remove(0) throws and the test fails.
     */
    private void assertGlobal(String message) {
        Throwable e = global.remove(0);
        assertTrue(e instanceof UndeliverableException);
        assertEquals(message, e.getCause().getMessage());
    }

    @Test
    public void createDeliversOnceAndSendsLateErrorsToGlobalHandler() {
        // The three direct paths: a success, an exception thrown from the subscribe body, and an
        // explicit onError, each reaching the observer.
        new SingleCreate<Integer>(e -> e.onSuccess(5)).test().assertValue(5);
        IOException boom = new IOException("boom");
        new SingleCreate<Integer>(e -> { throw boom; }).test().assertError(boom);
        new SingleCreate<Integer>(e -> e.onError(boom)).test().assertError(boom);

        // After onSuccess the emitter is terminated, so the later onError cannot reach the
        // observer and is wrapped as UndeliverableException for the global handler.
        new SingleCreate<Integer>(e -> {
            e.onSuccess(1);
            e.onError(new IOException("late"));
        }).test().assertValue(1);
        assertGlobal("late");
        // An exception thrown after success is treated the same way: the observer keeps value 1
        // and the throw ends up in the global list.
        new SingleCreate<Integer>(e -> {
            e.onSuccess(1);
            throw new IOException("thrown");
        }).test().assertValue(1);
        assertGlobal("thrown");

        // a fatal error is rethrown, not delivered
        assertThrows(LinkageError.class,
                () -> new SingleCreate<Integer>(e -> { throw new LinkageError(); }).test());

        // the resource set on the emitter is released on dispose and on termination
        boolean[] cancelled = {false, false};
        // Disposing before any terminal event must run the cancellable, setting cancelled[0].
        new SingleCreate<Integer>(e -> e.setCancellable(() -> cancelled[0] = true)).test().dispose();
        // No dispose here; terminating with onSuccess alone must release the cancellable, setting
        // cancelled[1].
        new SingleCreate<Integer>(e -> {
            e.setCancellable(() -> cancelled[1] = true);
            e.onSuccess(1);
        }).test();
        assertTrue(cancelled[0] && cancelled[1]);
    }

    @Test
    public void subscribeOnSubscribesOnTheSchedulerUnlessDisposedFirst() {
        // TestScheduler holds scheduled work until triggerActions, so each check below sees the
        // state before and after the subscription runs.
        TestScheduler scheduler = new TestScheduler();
        int[] subscribed = {0};
        // Each subscription to source increments and emits the counter, so the first real
        // subscription yields 1.
        Single<Integer> source = Single.fromCallable(() -> ++subscribed[0]);

        TestObserver<Integer> to = new SingleSubscribeOn<Integer>(source, scheduler).test();
        // The subscription to source is still queued on the scheduler, so nothing has arrived yet.
        to.assertEmpty();
        scheduler.triggerActions();
        to.assertValue(1);

        IOException boom = new IOException("boom");
        TestObserver<Integer> err = new SingleSubscribeOn<Integer>(Single.error(boom), scheduler).test();
        scheduler.triggerActions();
        err.assertError(boom);

        // Disposing before triggerActions must drop the queued subscription, so the counter stays
        // at 1 from the first one.
        new SingleSubscribeOn<Integer>(source, scheduler).test().dispose();
        scheduler.triggerActions();
        assertEquals(1, subscribed[0]);
    }

    @Test
    public void observeOnDeliversOnTheSchedulerUnlessDisposedFirst() {
        TestScheduler scheduler = new TestScheduler();
        // Single.just succeeds at once, but delivery must wait for the scheduler; assertEmpty
        // proves nothing arrived on the subscribing thread.
        TestObserver<Integer> to = new SingleObserveOn<Integer>(Single.just(3), scheduler).test();
        to.assertEmpty();
        scheduler.triggerActions();
        to.assertValue(3);

        IOException boom = new IOException("boom");
        TestObserver<Integer> err = new SingleObserveOn<Integer>(Single.error(boom), scheduler).test();
        // Errors are deferred to the scheduler just like values.
        err.assertEmpty();
        scheduler.triggerActions();
        err.assertError(boom);

        // Once disposed before the queued delivery runs, the observer gets neither value nor
        // error.
        TestObserver<Integer> disposed = new SingleObserveOn<Integer>(Single.just(4), scheduler).test();
        disposed.dispose();
        scheduler.triggerActions();
        disposed.assertEmpty();
    }

    @Test
    public void doOnSubscribeRunsFirstAndTurnsItsFailureIntoTheError() {
        // log records the order of events, so the callback entry must come before the value entry.
        List<String> log = new ArrayList<>();
        Single<Integer> just = Single.just(4);
        new SingleDoOnSubscribe<Integer>(just, d -> log.add("callback")).subscribe(
                v -> log.add("value " + v));
        assertEquals(List.of("callback", "value 4"), log);
        IOException boom = new IOException("boom");
        // A callback that returns normally leaves an upstream error untouched.
        new SingleDoOnSubscribe<Integer>(Single.error(boom), d -> { }).test().assertError(boom);

        // failing callback: upstream disposed, downstream gets the error once; the upstream's
        // later value is dropped and its later error goes to the global handler
        Disposable[] upstream = {null};
        IOException failed = new IOException("failed");
        // unsafeCreate adds no emitter protection, so this source really signals a value and then
        // an error after the operator has failed; upstream keeps the Disposable it hands out.
        Single<Integer> late = Single.unsafeCreate(o -> {
            o.onSubscribe(upstream[0] = Disposable.empty());
            o.onSuccess(9);
            o.onError(new IOException("late"));
        });
        new SingleDoOnSubscribe<Integer>(late, d -> { throw failed; }).test()
                .assertError(failed).assertNoValues();
        // The failing callback must dispose the Disposable that upstream passed to onSubscribe.
        assertTrue(upstream[0].isDisposed());
        assertGlobal("late");
    }
}
