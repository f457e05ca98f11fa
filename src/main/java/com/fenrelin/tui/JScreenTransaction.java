package com.fenrelin.tui;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class JScreenTransaction {

	public static final String VERSION = "1.00";

	AtomicBoolean ready = new AtomicBoolean(false);  //is the transaction ready?
	AtomicBoolean inQueue = new AtomicBoolean(false); //is the transaction in the queue?
	AtomicBoolean processed = new AtomicBoolean(false); //is the transaction processed?

	/**
	 * The screen this transaction's commands are sent to.
	 */
	private JScreen screen;
	private int id;
	private LinkedBlockingQueue<int[]> queueCmds = new LinkedBlockingQueue<int[]>();

	@SuppressWarnings("unused")
	private JScreenTransaction() {
		super();
	}

	JScreenTransaction(final JScreen tui, final int transactionID) {
		super();
		this.screen = tui;
		this.id = transactionID;

		System.out.println("Transaction ID:  " + transactionID);
	}

	public JScreenTransaction cmd(final int... arrayCmd) { //stores the result of screen._cmd() in the queue
		// The command runs at once; only its result array is kept, not the command itself.
		queueCmds.add(screen._cmd(arrayCmd));
		return this;
	}

	int getID() {
		return id;
	}
}
