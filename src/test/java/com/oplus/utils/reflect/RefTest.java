/*
 * Exercises the reflective ref wrappers on a private Target class without their usual loader.
 * resolve() fills a ref's private mField or mMethod by hand with an accessible Field or Method.
 * The test then reads, writes and invokes through the refs. It also checks the defaults of
 * unresolved refs, a bound stub in place of a null instance, and how a throwing method comes out
 * of call and callWithException.
 */
package com.oplus.utils.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class RefTest {
    static class Target {
        private int count = 3;
        private boolean on;
        private String name = "a";

        private static int twice(int value) {
            return value * 2;
        }

        private int broken() {
            throw new IllegalStateException("boom");
        }
    }

    /** Resolves a ref the way its loader does, by filling its reflective member. */
    private static <R> R resolve(R ref, String member, java.lang.reflect.AccessibleObject target) throws Exception {
        // Made accessible so the refs can reach Target's private members.
        target.setAccessible(true);
        // RefMethod holds its member in its own class, while the field refs hold theirs in
        // BaseField, so the declared field is looked up there.
        Field field = (ref instanceof RefMethod ? RefMethod.class : BaseField.class).getDeclaredField(member);
        field.setAccessible(true);
        field.set(ref, target);
        return ref;
    }

    @Test
    public void readsWritesAndInvokesThroughReflection() throws Exception {
        Target target = new Target();
        RefInt count = resolve(new RefInt(), "mField", Target.class.getDeclaredField("count"));
        RefBoolean on = resolve(new RefBoolean(), "mField", Target.class.getDeclaredField("on"));
        RefObject<String> name = resolve(new RefObject<String>(), "mField", Target.class.getDeclaredField("name"));
        assertEquals(3, count.get(target));
        count.set(target, 5);
        on.set(target, true);
        name.set(target, "b");
        assertEquals(5, target.count);
        assertTrue(on.get(target));
        assertEquals("b", name.get(target));
        assertEquals(Target.class, count.getDeclaringClass());

        // A bound stub stands in for a null instance.
        count.bindStub(target);
        assertEquals(5, count.get(null));

        // Unresolved refs give the defaults.
        assertTrue(new RefInt().isEmpty());
        assertEquals(0, new RefInt().get(target));
        assertFalse(new RefBoolean().get(target));
        assertNull(new RefObject<String>().get(target));

        RefMethod<Integer> twice = resolve(new RefMethod<Integer>(), "mMethod",
                Target.class.getDeclaredMethod("twice", int.class));
        // twice is static, so a null instance is accepted: 4 * 2 = 8.
        assertEquals(8, (int) twice.call(null, 4));
        Method brokenMethod = Target.class.getDeclaredMethod("broken");
        RefMethod<Integer> broken = resolve(new RefMethod<Integer>(), "mMethod", brokenMethod);
        // A failing call gives the zero of the return type, or rethrows the method's own exception.
        assertEquals(0, (int) broken.call(target));
        try {
            broken.callWithException(target);
            fail();
        } catch (Throwable e) {
            // The class is compared exactly: the method's own exception reaches the caller, not an
            // InvocationTargetException wrapping it.
            assertEquals(IllegalStateException.class, e.getClass());
        }
    }
}
