package com.fenrelin.util;

import java.lang.reflect.Array;

public class CircularArray<Type> {

	/**
	 * A fixed-capacity circular array.
	 *
	 * head is the physical position where the next value will be written and
	 * tail is the physical position of the oldest value; both wrap around at
	 * the physical array bounds.
	 */

	public static final String VERSION = "1.00";

	// Private class members
	Class<Type> type;				// Holds the array type
	Type[] array;					// The circular array
	int head;
	int tail;
	int size;
	int max;

	private CircularArray() {
		super();
	}

	/**
	 * arraySizeHint fixes the capacity; the initial values are written with put, so if more are
	 * given than fit, only the last arraySizeHint are kept.
	 */
	public CircularArray(Class<Type> arrayType, int arraySizeHint, Type... arrayValues){
		super();

		// Check max length
		if (arraySizeHint <= 0){
			if (arraySizeHint < 0){
				throw new NegativeArraySizeException();
			}
			throw new IllegalArgumentException("Zero is not a positive integer (it's a concept)");
		}

		// Initialize class members
		this.type = arrayType;
		this.max = arraySizeHint;
		// The cast is unchecked; Array.newInstance returns Object, and arrayType fixes the real
		// element type. Primitive classes cannot be used here.
		this.array = (Type[])(Array.newInstance(arrayType, this.max));

		// Set values
		this.put(arrayValues);

	}

	public CircularArray(Class<Type> arrayType, Type... arrayValues){
		super();

		if (arrayValues.length == 0){
			throw new IllegalArgumentException("At least one element is required");
		}

		// Initialize class members
		this.type = arrayType;
		// Capacity equals the number of initial values, so the array starts full with tail and
		// head both at 0.
		this.max = arrayValues.length;
		this.array = (Type[])(Array.newInstance(arrayType, this.max));

		// Set values
		this.put(arrayValues);

	}

	/**
	 * All-or-nothing: returns false and writes nothing if the values do not all fit, unlike put
	 * which overwrites the oldest.
	 */
	public boolean add(Type... values) {

		// Overflow
		if (values.length > this.max - this.size){
			return false;
		}

		// Append values to head
		this.size += values.length;
		for (Type value : values){
			this.array[this.head] = value;
			this.head++;
			if (this.head == this.max){
				this.head = 0;
			}
		}

		return true;

	}

	/**
	 * Shrinks capacity to the current size, keeping order with the oldest value at position 0;
	 * returns how many slots were released.
	 */
	public int chomp() {

		// Initialize
		int oldSize = this.max;

		// Array is empty
		if (this.size == 0){
			// An empty array is shrunk to capacity 1, not 0, since later code divides positions by
			// max through wrap checks and needs at least one slot.
			this.max = 1;
			this.array = (Type[])(Array.newInstance(this.type, this.max));
			this.tail = this.head = 0;
		}

		// Array is not empty
		else {
			this.array = this.toArray();
			this.max = this.array.length;
			// After shrinking the array is full, so the next write position wraps to 0.
			this.head = 0;
			this.tail = 0;
		}

		return oldSize - this.max;

	}

	public Type delete() {

		// Underflow
		if (this.size == 0){
			throw new IndexOutOfBoundsException("Array is empty");
		}

		// Get value
		Type value = this.array[this.tail];
		// Clearing the slot drops the reference so the removed value can be garbage collected.
		this.array[this.tail] = null;
		this.tail++;
		if (this.tail == this.max){
			this.tail = 0;
		}
		this.size -= 1;

		return value;

	}

	public Type get() {

		// Underflow
		if (this.size == 0){
			throw new IndexOutOfBoundsException("Array is empty");
		}

		// Get value
		return this.array[this.tail];

	}

	/**
	 * Offset is logical: 0 is the oldest value, -1 the newest. Example with size 3: offsets 0..2
	 * and -1..-3 are valid.
	 */
	public Type get(int offset) {

		// Underflow
		if (this.size == 0){
			throw new IndexOutOfBoundsException("Array is empty");
		}

		// Out of physical bounds
		if (offset >= this.max){
			throw new IndexOutOfBoundsException("" + offset);
		}

		// Out of head-to-tail range
		else if (offset >= this.size || -offset > this.size){
			throw new IndexOutOfBoundsException(offset + " is outside head-to-tail range");
		}

		// Get value (negative offsets count back from the head)
		if (offset < 0){
			offset += this.size;
		}
		// Logical offset becomes physical by adding tail and wrapping once; one subtraction
		// suffices because offset and tail are each below max.
		offset += this.tail;
		if (offset >= this.max){
			offset -= this.max;
		}
		return this.array[offset];

	}

	public int head(){
		return this.head;
	}

	public boolean isEmpty() {
		return this.size == 0;
	}

	/**
	 * True when the stored values wrap past the physical end; a full array with tail 0 also counts
	 * since head then equals tail.
	 */
	public boolean isFragmented() {
		return this.size > 0 && this.head <= this.tail;
	}

	public boolean isFull() {
		return this.size == this.max;
	}

	public boolean isOptimal() {
		return this.tail == 0;
	}

	public int length() {
		return this.max;
	}

	/**
	 * Rotates values so the oldest sits at position 0; returns false when tail is already 0.
	 */
	public boolean optimize() {

		// Already optimal
		if (this.tail == 0){
			return false;
		}

		// Optimize array (copied in order at the same capacity)
		this.resize(this.max);

		return true;

	}

	/**
	 * Unlike add, never refuses: each value beyond free space overwrites the oldest, which is
	 * returned in order of eviction.
	 */
	public Type[] put(Type... values) {

		// Initialize
		int overflowOffset = 0;
		// Overflow length is values minus free slots. Example: max 4, size 3, five values gives 5
		// - 1 = 4 overflowed.
		Type[] overflowValues = (Type[])(Array.newInstance(this.type, values.length > (this.max - this.size) ? values.length - (this.max - this.size) : 0));

		// Add values to head
		for (Type value : values){

			// Overflow
			if (this.size == this.max){
				overflowValues[overflowOffset++] = this.array[this.tail];
				this.tail++;
				if (this.tail == this.max){
					this.tail = 0;
				}
			}
			else {
				this.size++;
			}

			// Set value
			this.array[this.head] = value;
			this.head++;
			if (this.head == this.max){
				this.head = 0;
			}
		}

		return overflowValues;

	}

	/**
	 * Sets a new capacity. When shrinking below size the oldest values are dropped and returned;
	 * otherwise an empty array is returned.
	 */
	public Type[] resize(int newSize) {

		// Initialize
		int offset;
		// A negative newSize throws NegativeArraySizeException here before any state changes.
		Type[] bufferTemp = (Type[])(Array.newInstance(this.type, newSize));
		offset = this.tail;
		Type[] resultTemp;

		// Decrease size
		if (newSize < this.size){

			// Initialize
			resultTemp = (Type[])(Array.newInstance(this.type, this.size - newSize));

			// Fill buffer with excess values
			for (int i = 0; i < this.size - newSize; i++){
				resultTemp[i] = this.array[offset];
				offset++;
				if (offset == this.max){
					offset = 0;
				}
			}

			// Fill array with new values
			for (int i = 0; i < newSize; i++){
				bufferTemp[i] = this.array[offset];
				offset++;
				if (offset == this.max){
					offset = 0;
				}
			}

			// Set new size
			this.size = newSize;

		}

		// Increase size
		else {

			// Initialize
			resultTemp = (Type[])(Array.newInstance(this.type, 0));

			// Fill array with new values
			for (int i = 0; i < this.size; i++){
				bufferTemp[i] = this.array[offset];
				offset++;
				if (offset == this.max){
					offset = 0;
				}
			}

		}

		// Set member data
		this.array = bufferTemp;
		this.max = newSize;
		// Values are always copied so the oldest lands at 0, leaving the array in optimal layout;
		// a full array's next write position wraps to 0.
		this.tail = 0;
		this.head = (this.size == this.max) ? 0 : this.size;

		return resultTemp;

	}

	public int size() {
		return this.size;
	}

	public int tail(){
		return this.tail;
	}

	/**
	 * Returns a new array in logical order, oldest first, of length size.
	 */
	public Type[] toArray() {

		// Initialize
		Type[] temp = (Type[])(Array.newInstance(this.type, this.size));
		int offset = this.tail;

		// Fill array with values
		for (int i = 0; i < this.size; i++){
			temp[i] = this.array[offset];
			offset++;
			if (offset == this.max){
				offset = 0;
			}
		}

		return temp;

	}

}
