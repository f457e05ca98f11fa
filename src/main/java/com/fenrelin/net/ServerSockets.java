/*
 * Accepts TCP connections on any number of listening endpoints through one shared selector. Each
 * bind opens a ServerSocketChannel, binds it, makes it non-blocking and registers it with the
 * selector for accept events. The accept methods then poll that selector, and state left in its
 * selected-key set carries from one call to the next. Constructors that bind close the selector
 * when binding throws.
 */
package com.fenrelin.net;

import com.fenrelin.util.StringParser;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class ServerSockets {

	/** The version of the library */
	public static final String VERSION = "1.02";

	Selector selector;
	/**
	 * Selected-key set and its iterator from the latest accept(int) call, kept in fields between
	 * calls.
	 */
	Set keys;
	Iterator list; 
	
	public ServerSockets() throws IOException {
	    
	    // Starts as an empty iterator so the field is never null before the first accept.
	    list = new ArrayList().iterator();

	    selector = Selector.open();
	}
	
	public ServerSockets(String... input_hostArray) throws IOException {

	    list = new ArrayList().iterator();

	    selector = Selector.open();
	    if(input_hostArray != null) {
	        try {
	            this.bind(input_hostArray);
	        } catch (IOException | RuntimeException e) {
	            selector.close();
	            throw e;
	        }
	    }
	}

	public ServerSockets(SocketAddress... input_sockAddArray) throws BindException, IOException {
	    
	    list = new ArrayList().iterator();
	    
	    selector = Selector.open();
	    if(input_sockAddArray != null) {
	        try {
	            this.bind(input_sockAddArray);
	        } catch (IOException | RuntimeException e) {
	            selector.close();
	            throw e;
	        }
	    }
	}
	
	/**
	 * Selecting with timeout 0 waits with no limit, but accept(0) can still return null. This
	 * happens when no selected key is acceptable, or when a non-blocking channel accept finds
	 * nothing pending, so the loop retries until a channel arrives.
	 */
	public SocketChannel accept() throws IOException {
    
	    SocketChannel channel = accept(0);

	    while(channel == null){
	        channel = accept(0);
	    }
	 	 	 	 	    
	    return channel;
	}

    
    /**
     * Returns null when the select times out, when no selected key is acceptable, or when the
     * channel has no pending connection. A timeout of 0 waits indefinitely.
     */
    public SocketChannel accept(int timeout) throws IOException {
             	    
	    // Only the first acceptable key is served; the rest stay in the selected set, because only
	    // visited keys are removed, and later calls serve them before selecting again, since
	    // select does not count keys already in that set.
	    if (!selector.selectedKeys().isEmpty() || selector.select(timeout) > 0) {                      
	        keys = selector.selectedKeys();                    
	        list = keys.iterator();                                            
	        while(list.hasNext()){

                SelectionKey key = (SelectionKey) list.next();                  
                list.remove();                            
                if (key.isAcceptable()) {                                                  					 	   
                    return ((ServerSocketChannel) key.channel()).accept();
                }
            }
        }
        
        return null;
        
    }

	public SocketChannel[] acceptMultiple() throws IOException {
	    return acceptMultiple(0,0);
	}
	
	public SocketChannel[] acceptMultiple(int maxConnection) throws IOException {
	    return acceptMultiple(maxConnection,0);
    }
	
   
    /**
     * A maxConnection of 0 means no limit, while a negative value throws from the ArrayList
     * constructor. Only an IOException from the first accept reaches the caller; later failures
     * end the loop and return the channels gathered so far. After the first connection the wait
     * drops to 1 ms. For example, with maxConnection 3 and timeout 500, the call waits in 500 ms
     * rounds for the first client, then stops after three clients or at the first 1 ms wait that
     * yields none.
     */
    public SocketChannel[] acceptMultiple(int maxConnection, int timeout) throws IOException {
     
        ArrayList<SocketChannel> channelList = new ArrayList<SocketChannel>(maxConnection);
             
        SocketChannel channel;
        
        if(maxConnection == 0){
            maxConnection = Integer.MAX_VALUE;
        }
        int connectionCount = 0;
        
        do {
            
            if(connectionCount == 0) {                                                                         
                channel = accept(timeout);
            }
            else{
                try {
                    channel = accept(timeout);
                }catch(IOException e){
                    break;
                }
            }
            
            if(channel == null){
                // keep waiting for the first connection, stop once nothing more is pending
                if(connectionCount != 0){
                    break;
                }
            }
            else {
                channelList.add(channel);
                connectionCount++;
                timeout = 1;
            }
            
        }while(connectionCount < maxConnection);

        return channelList.toArray(new SocketChannel[0]);
        
    }

    public void bind(String... input_hostArray) throws BindException, IOException{
        
        if(input_hostArray == null)
            throw new NullPointerException("Missing an address endpoint");
        
   
        for (String host: input_hostArray) {
            String[] parts = StringParser.splitPairs("ip=" + host.toLowerCase(), "ip", "port", "backlog");
            // A non-numeric port throws NumberFormatException here, and a port outside 0 to 65535
            // is rejected just below.
            int port = Integer.parseInt(parts[1]);
            if(port < 0 || port > 65535)
                throw new IndexOutOfBoundsException("Port number is out of range");
            // A backlog of 0 or less lets ServerSocket use its default queue length.
            bind(new InetSocketAddress(parts[0], port), StringParser.parseInt(parts[2],0));
        }
        
    }
    
    public void bind(SocketAddress... input_addressArray) throws BindException, IOException{
     
        if(input_addressArray == null) {
            throw new NullPointerException("Missing a SocketAddress endpoint");
        }

        for(SocketAddress endpoint : input_addressArray) {
            this.bind(endpoint,0);
        }
    }
 
    public void bind(SocketAddress endPoint, int backlog) throws BindException, IOException{

        ServerSocketChannel channel = ServerSocketChannel.open();                
        
        try {
            channel.socket().bind(endPoint,backlog);
        } catch (IOException | RuntimeException e) {
            // Closes the unbound channel so a failed bind leaves no open socket behind.
            channel.close();
            throw e;
        }
        // Registration needs non-blocking mode; a blocking channel would make register throw.
        channel.configureBlocking(false);                        
        channel.register(selector, SelectionKey.OP_ACCEPT);
    }    
}
