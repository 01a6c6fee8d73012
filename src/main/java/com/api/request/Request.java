/*
 * Base for API requests: holds the method name, the set of required parameters, the values stored
 * so far and the parser for the reply. execute builds a call from the path and name, copies each
 * required value into it, sends it through the client and parses the response. Subclasses can
 * override getPath and getName, or use send for calls outside this flow.
 */
package com.api.request;

import android.util.Log;

import com.api.ApiCall;
import com.api.ApiException;
import com.api.Client;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Iterator;

import javax.net.ssl.SSLException;

public class Request
{
	private String name;
	private ValueParser parser;
	private EnumSet requiredParams;
	private EnumMap params = new EnumMap<>(Param.class);

	public String getName()
	{
		return this.name;
	}

	/**
	 * Defaults to the lowercase simple class name, e.g. a class Foo gives "foo".
	 */
	public String getPath()
	{
		return getClass().getSimpleName().toLowerCase();
	}

	Request(String name, EnumSet params, ValueParser parser)
	{
		this.requiredParams = params;
		this.name = name;
		this.parser = parser;
	}

	Request(String name, EnumSet params)
	{
		this(name, params, ValueParser.STRING);
	}

	Request setParam(Param param, Object value)
	{
		this.params.put(param, value);
		return this;
	}

	Object getParam(Param param)
	{
		return this.params.get(param);
	}

	public Object execute(Client client)
			throws ApiException
	{
		try
		{
			if (client == null)
			{
				// A null client is reported with code 569, the same code used for I/O failures.
				throw new ApiException(569, "Not initialize the sdk client properly, you'd better keep a one-synchronized instance Client for all access");
			}

			String response = client.execute(buildParams(client));

			return this.parser.parse(response);
		}
		catch (SSLException ex)
		{
			// SSLException is a subclass of IOException, so it is caught first to get its own
			// code, 582.
			Log.w("NebulaAPI", ex);
			throw new ApiException(582, ex.getMessage());
		}
		catch (IOException ex)
		{
			Log.w("NebulaAPI", ex);
			throw new ApiException(569, ex.getMessage());
		}
	}

	protected ApiCall newRequest(Client client)
	{
		return client.newMethodCall(getPath(), getName());
	}

	protected ApiCall buildParams(Client client)
			throws ApiException
	{
		ApiCall request = newRequest(client);
		if (this.requiredParams != null)
		{
			Iterator iterator = this.requiredParams.iterator();
			while (iterator.hasNext())
			{
				Param param = (Param)iterator.next();
				// The first required parameter with no stored entry aborts the build with code 580
				// and its name; a value explicitly set to null still counts as present.
				if (!this.params.containsKey(param))
				{
					throw new ApiException(580, param.toString());
				}
				request.addParam(param.toString(), this.params.get(param));
			}
		}
		return request;
	}

	protected String send(Client client, ApiCall request)
			throws ApiException
	{
		try
		{
			return client.execute(request);
		}
		catch (IOException ex)
		{
			Log.w("NebulaAPI", ex);
			throw new ApiException(569, "Network Error");
		}
	}
}
