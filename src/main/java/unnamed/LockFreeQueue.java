/*
 * Bounded ring buffer shared by threads without locks. Head, tail and flag bits are packed into
 * one long, and each update to it is a CAS. addLast reserves a slot by advancing tail and stores
 * the element only afterwards. expand freezes the queue and builds a successor of double capacity;
 * after that, removeFirst returns REMOVE_FROZEN and the successor holds the live data. close sets
 * a flag that makes later adds return 2.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

import sun.misc.Unsafe;

// State layout: bits 0-29 head, bits 30-59 tail, bit 60 frozen, bit 61 closed.
public final class LockFreeQueue {
   /**
    * Field offsets used for Unsafe volatile access and CAS on _next and _state.
    */
   public static final long NEXT_OFFSET;
   public static final long STATE_OFFSET;
   /**
    * Sentinel that removeFirst returns once the queue is frozen.
    */
   public static final Token REMOVE_FROZEN;
   /**
    * Successor built by expand. It is set once from null by CAS and then returned to every later
    * caller.
    */
   private volatile Object _next;
   private volatile long _state;
   public final int capacity;
   /**
    * When true, addLast writes without waiting for the slot to be empty, and removeFirst treats a
    * null slot as nothing to take.
    */
   public final boolean overwrite;
   public final int mask;
   public final AtomicReferenceArray buffer;

   static {
      try {
         Unsafe unsafe = UnsafeHolder.UNSAFE;
         NEXT_OFFSET = unsafe.objectFieldOffset(LockFreeQueue.class.getDeclaredField("_next"));
         STATE_OFFSET = unsafe.objectFieldOffset(LockFreeQueue.class.getDeclaredField("_state"));
         REMOVE_FROZEN = new Token("REMOVE_FROZEN", (byte) 2);
      } catch (Throwable error) {
         throw rethrow(error);
      }
   }

   public LockFreeQueue(int capacity, boolean overwrite) {
      this.capacity = capacity;
      this.overwrite = overwrite;
      this.mask = capacity - 1;
      this.buffer = new AtomicReferenceArray<>(capacity);
      // Capacity must be a power of two whose mask fits the 30-bit index fields. Capacity 8 gives
      // mask 7 and 8 & 7 == 0, so it passes. Capacity 6 gives mask 5 and 6 & 5 == 4, so it is
      // rejected.
      if (this.mask > 1073741823) {
         Warnings.check("Check failed.");
         throw null;
      }
      if ((capacity & this.mask) != 0) {
         Warnings.check("Check failed.");
         throw null;
      }
   }

   /**
    * Returns 0 when the element is added, 1 when the queue is full or frozen, and 2 when it is
    * closed.
    */
   public final int addLast(Runnable runnable) {
      while (true) {
         Unsafe unsafe = UnsafeHolder.UNSAFE;
         long stateOffset = STATE_OFFSET;
         long state = unsafe.getLongVolatile(this, stateOffset);
         if ((0x3000000000000000L & state) != 0L) {
            if ((state & 0x2000000000000000L) != 0L) {
               return 2;
            }
            return 1;
         }
         int head = (int) (0x3fffffffL & state);
         int tail = (int) ((0xfffffffc0000000L & state) >> 30);
         int mask = this.mask;
         // The queue counts as full when tail is two short of head modulo capacity. With capacity
         // 8 and head 0, tail 6 (six items) is already full.
         if ((tail + 2 & mask) == (head & mask)) {
            return 1;
         }
         boolean overwrite = this.overwrite;
         AtomicReferenceArray buffer = this.buffer;
         if (overwrite || buffer.get(tail & mask) == null) {
            // Keeps the four top flag bits and head, and replaces tail with tail + 1 wrapped to 30
            // bits.
            long updated = 0xf00000003fffffffL & state | (long) (tail + 1 & 0x3fffffff) << 30;
            if (unsafe.compareAndSwapLong(this, STATE_OFFSET, state, updated)) {
               // The slot is written only after the reservation CAS succeeds, so a reader can
               // briefly see null there.
               buffer.set(mask & tail, runnable);
               LockFreeQueue queue = this;
               // Carry the element over into any copies made while the queue was frozen.
               while ((UnsafeHolder.UNSAFE.getLongVolatile(queue, stateOffset) & 0x1000000000000000L) != 0L) {
                  // A copy made before this write holds an OpMarker for this index, and replacing
                  // it delivers the element. Any other content ends the walk.
                  queue = queue.expand();
                  AtomicReferenceArray nextBuffer = queue.buffer;
                  int index = queue.mask & tail;
                  Object element = nextBuffer.get(index);
                  if (element instanceof OpMarker && ((OpMarker) element).indexVal == tail) {
                     nextBuffer.set(index, runnable);
                  } else {
                     queue = null;
                  }
                  if (queue == null) {
                     break;
                  }
               }
               return 0;
            }
            continue;
         }
         int capacity = this.capacity;
         // When the slot is taken, queues under 1024 or more than half full return 1. Larger,
         // emptier queues retry until a reader clears the slot.
         if (capacity < 1024 || (tail - head & 0x3fffffff) > capacity >> 1) {
            break;
         }
      }
      return 1;
   }

   /**
    * Returns true if the queue is now or was already closed, and false if it was frozen first.
    */
   public final boolean close() {
      long state;
      do {
         state = UnsafeHolder.UNSAFE.getLongVolatile(this, STATE_OFFSET);
         if ((state & 0x2000000000000000L) != 0L) {
            return true;
         }
         if ((0x1000000000000000L & state) != 0L) {
            return false;
         }
      } while (!UnsafeHolder.UNSAFE.compareAndSwapLong(this, STATE_OFFSET, state, state | 0x2000000000000000L));
      return true;
   }

   public final LockFreeQueue expand() {
      while (true) {
         Unsafe unsafe = UnsafeHolder.UNSAFE;
         long stateOffset = STATE_OFFSET;
         long state = unsafe.getLongVolatile(this, stateOffset);
         long frozenState;
         // Freezing first stops head and tail from moving, so frozenState is a fixed snapshot to
         // copy from.
         if ((state & 0x1000000000000000L) != 0L) {
            frozenState = state;
         } else {
            frozenState = 0x1000000000000000L | state;
            if (!unsafe.compareAndSwapLong(this, stateOffset, state, frozenState)) {
               continue;
            }
         }
         while (true) {
            Unsafe unsafe1 = UnsafeHolder.UNSAFE;
            long nextOffset = NEXT_OFFSET;
            LockFreeQueue next = (LockFreeQueue) unsafe1.getObjectVolatile(this, nextOffset);
            if (next != null) {
               return next;
            }
            // Copies each index from head up to tail into a queue of double capacity, placed by
            // the same absolute index. With capacity 4, head 2 and tail 5, old slots 2, 3, 0 move
            // to new slots 2, 3, 4. Empty slots become OpMarkers recording their index for a late
            // addLast.
            LockFreeQueue copy = new LockFreeQueue(this.capacity << 1, overwrite);
            int head = (int) (0x3fffffffL & frozenState);
            int tail = (int) ((0xfffffffc0000000L & frozenState) >> 30);
            while (true) {
               int mask = this.mask;
               int index = head & mask;
               if (index == (mask & tail)) {
                  break;
               }
               Object element = buffer.get(index);
               if (element == null) {
                  element = new OpMarker(head);
               }
               int copyIndex = copy.mask & head;
               copy.buffer.set(copyIndex, element);
               head++;
            }
            // The copy keeps head, tail and the closed bit, but not the frozen bit.
            UnsafeHolder.UNSAFE.putLongVolatile(copy, STATE_OFFSET, frozenState & 0xefffffffffffffffL);
            Unsafe unsafe2;
            // Publishes the copy once. A thread that loses the CAS drops its copy, and the outer
            // loop returns the winner's.
            do {
               unsafe2 = UnsafeHolder.UNSAFE;
            } while (!unsafe2.compareAndSwapObject(this, NEXT_OFFSET, null, copy) && unsafe2.getObjectVolatile(this, nextOffset) == null);
         }
      }
   }

   public final Object removeFirst() {
      while (true) {
         Unsafe unsafe = UnsafeHolder.UNSAFE;
         long stateOffset = STATE_OFFSET;
         long state = unsafe.getLongVolatile(this, stateOffset);
         if ((state & 0x1000000000000000L) != 0L) {
            return REMOVE_FROZEN;
         }
         int head = (int) (state & 0x3fffffffL);
         int mask = this.mask;
         int index = mask & head;
         // The queue is empty when tail and head fall on the same slot.
         if (((int) ((0xfffffffc0000000L & state) >> 30) & mask) == index) {
            return null;
         }
         AtomicReferenceArray buffer = this.buffer;
         Object element = buffer.get(index);
         boolean overwrite = this.overwrite;
         // In non-overwrite mode, a null slot behind tail is reserved but not yet written, so the
         // loop spins. In overwrite mode, a null slot, like an OpMarker, gives null.
         if (element == null) {
            if (!overwrite) {
               continue;
            }
         } else if (!(element instanceof OpMarker)) {
            head++;
            long newHead = head & 0x3fffffff;
            // Claims the element by moving head, and clears the slot only after the claim.
            if (unsafe.compareAndSwapLong(this, stateOffset, state, state & ~0x3fffffffL | newHead)) {
               buffer.set(index, null);
               return element;
            }
            LockFreeQueue queue = this;
            // In overwrite mode, a lost CAS still returns the element. First head is set to the
            // same new value on this queue, or on its successor if frozen, and the slot at the
            // head read there is cleared.
            if (overwrite) {
               while (true) {
                  Unsafe unsafe1 = UnsafeHolder.UNSAFE;
                  long stateOffset1 = STATE_OFFSET;
                  long state1 = unsafe1.getLongVolatile(queue, stateOffset1);
                  int head1 = (int) (state1 & 0x3fffffffL);
                  if ((state1 & 0x1000000000000000L) != 0L) {
                     queue = queue.expand();
                  } else {
                     if (!unsafe1.compareAndSwapLong(queue, stateOffset1, state1, state1 & ~0x3fffffffL | newHead)) {
                        continue;
                     }
                     queue.buffer.set(head1 & queue.mask, null);
                     queue = null;
                  }
                  if (queue == null) {
                     return element;
                  }
               }
            }
            continue;
         }
         return null;
      }
   }

   /**
    * Throws any Throwable without declaring it, through an unchecked generic cast.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
