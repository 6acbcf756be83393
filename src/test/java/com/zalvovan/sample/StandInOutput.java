package com.zalvovan.sample;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.rules.ExternalResource;

/** Keeps what the stand-ins print while a test runs (one line per call they serve), still echoing it. */
public class StandInOutput extends ExternalResource
{
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private PrintStream original;

	@Override
	protected void before()
	{
		original = System.out;
		// Each byte goes both to the buffer and to the real output; autoflush is on.
		System.setOut(new PrintStream(new OutputStream()
		{
			@Override
			public synchronized void write(int b)
			{
				bytes.write(b);
				original.write(b);
			}

			@Override
			public synchronized void write(byte[] b, int off, int len)
			{
				bytes.write(b, off, len);
				original.write(b, off, len);
			}
		}, true));
	}

	@Override
	protected void after()
	{
		// Restores the real output so later tests print only to the console.
		System.setOut(original);
	}

	public synchronized String text()
	{
		return bytes.toString();
	}

	/** How many printed lines contain this text. */
	public int count(String sPart)
	{
		int n = 0;
		// Counts lines, not occurrences: a line holding the text twice counts once.
		for (String sLine : text().split("\n"))
			n += sLine.contains(sPart) ? 1 : 0;
		return n;
	}
}
