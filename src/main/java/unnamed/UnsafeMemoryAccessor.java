/*
 * Reads and writes primitive values at raw offsets inside objects. Bytes and booleans go through
 * MemoryAccessHelper's big- or little-endian byte routines, chosen by IS_BIG_ENDIAN. Doubles and
 * floats are stored as their raw bits through this object's long and int accessors. Getters take
 * the offset before the target, while setters take the target first.
 */
package unnamed;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor extends UnsafeAccessorBase {
   /**
    * Set at construction; each method switches on it.
    */
   public final int variant;

   @Override
   public final boolean getBoolean(long offset, Object target) {
      switch (this.variant) {
         case 0:
            // Any nonzero byte reads as true, so a stored 2 gives true and only 0 gives false.
            return (MemoryAccessHelper.IS_BIG_ENDIAN ? MemoryAccessHelper.getByteBigEndian(offset, target) : MemoryAccessHelper.getByteLittleEndian(offset, target)) != 0;
         default:
            return (MemoryAccessHelper.IS_BIG_ENDIAN ? MemoryAccessHelper.getByteBigEndian(offset, target) : MemoryAccessHelper.getByteLittleEndian(offset, target)) != 0;
      }
   }

   @Override
   public final byte getByte(long offset, Object target) {
      switch (this.variant) {
         case 0:
            // IS_BIG_ENDIAN picks which helper reads the byte at offset within target.
            return MemoryAccessHelper.IS_BIG_ENDIAN ? MemoryAccessHelper.getByteBigEndian(offset, target) : MemoryAccessHelper.getByteLittleEndian(offset, target);
         default:
            return MemoryAccessHelper.IS_BIG_ENDIAN ? MemoryAccessHelper.getByteBigEndian(offset, target) : MemoryAccessHelper.getByteLittleEndian(offset, target);
      }
   }

   @Override
   public final double getDouble(long offset, Object target) {
      switch (this.variant) {
         case 0:
            // Reinterprets the 64 stored bits, so the bits 0x3FF0000000000000 read back as 1.0.
            return Double.longBitsToDouble(this.getLong(offset, target));
         default:
            return Double.longBitsToDouble(this.getLong(offset, target));
      }
   }

   @Override
   public final float getFloat(long offset, Object target) {
      switch (this.variant) {
         case 0:
            // Reinterprets the 32 stored bits, so 0x3F800000 reads back as 1.0f.
            return Float.intBitsToFloat(this.getInt(offset, target));
         default:
            return Float.intBitsToFloat(this.getInt(offset, target));
      }
   }

   @Override
   public final void putBoolean(Object target, long offset, boolean value) {
      switch (this.variant) {
         case 0:
            byte asByte;
            // Stores a boolean as one byte, 1 for true and 0 for false, which getBoolean reads
            // back.
            if (value) {
               asByte = 1;
            } else {
               asByte = 0;
            }

            // The byte order decides which helper writes the byte at offset within target.
            if (MemoryAccessHelper.IS_BIG_ENDIAN) {
               MemoryAccessHelper.putByteBigEndian(target, offset, asByte);
            } else {
               MemoryAccessHelper.putByteLittleEndian(target, offset, asByte);
            }
            break;
         default:
            byte asByteDefault;
            if (value) {
               asByteDefault = 1;
            } else {
               asByteDefault = 0;
            }

            if (MemoryAccessHelper.IS_BIG_ENDIAN) {
               MemoryAccessHelper.putByteBigEndian(target, offset, asByteDefault);
            } else {
               MemoryAccessHelper.putByteLittleEndian(target, offset, asByteDefault);
            }
      }
   }

   @Override
   public final void putByte(Object target, long offset, byte value) {
      switch (this.variant) {
         case 0:
            // Same byte-order choice as putBoolean, writing the caller's byte unchanged.
            if (MemoryAccessHelper.IS_BIG_ENDIAN) {
               MemoryAccessHelper.putByteBigEndian(target, offset, value);
            } else {
               MemoryAccessHelper.putByteLittleEndian(target, offset, value);
            }
            break;
         default:
            if (MemoryAccessHelper.IS_BIG_ENDIAN) {
               MemoryAccessHelper.putByteBigEndian(target, offset, value);
            } else {
               MemoryAccessHelper.putByteLittleEndian(target, offset, value);
            }
      }
   }

   @Override
   public final void putDouble(Object target, long offset, double value) {
      switch (this.variant) {
         case 0:
            // doubleToLongBits folds every NaN into one canonical bit pattern, so a NaN's payload
            // is not kept.
            this.putLong(target, offset, Double.doubleToLongBits(value));
            break;
         default:
            this.putLong(target, offset, Double.doubleToLongBits(value));
      }
   }

   @Override
   public final void putFloat(Object target, long offset, float value) {
      switch (this.variant) {
         case 0:
            // floatToIntBits likewise collapses NaNs; 1.0f is written as 0x3F800000.
            this.putInt(target, offset, Float.floatToIntBits(value));
            break;
         default:
            this.putInt(target, offset, Float.floatToIntBits(value));
      }
   }

   /**
    * The Unsafe instance goes to the base class, and variant only selects the switch branch.
    */
   public UnsafeMemoryAccessor(Unsafe unsafe, int variant) {
      super(unsafe);
      this.variant = variant;
   }
}
