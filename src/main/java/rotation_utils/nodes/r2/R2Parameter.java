/*
 * Abstract base for named R2 parameters. Each keeps its value as raw text and converts it on
 * demand in the getters. Subclasses fill name and data in parse.
 */
package rotation_utils.nodes.r2;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

import rotation_utils.utils.TranslatorException;

public abstract class R2Parameter
{
	protected String name;
	protected String data;

	public abstract void parse(XMLEventReader reader) throws XMLStreamException;

	public String getName()
	{
		return name;
	}

	public String getDataAsString()
	{
		return data;
	}

	public Integer getDataAsInt()
	{
		return Integer.parseInt(data);
	}

	public Double getDataAsDouble()
	{
		return Double.parseDouble(data);
	}

	public boolean getDataAsBool() throws TranslatorException
	{
		boolean value = false;

		// Only the exact, case-sensitive words Yes and No are accepted.
		if (data.equals("Yes"))
		{
			value = true;
		}
		else if (data.equals("No"))
		{
			value = false;
		}
		else
		{
			throw new TranslatorException("Parameter not of boolean type.");
		}

		return value;
	}

	public double[] getDataAsDoubleArray()
	{
		// The values are expected to be separated by single spaces.
		String[] stringVals = data.split(" ");

		double[] values = new double[stringVals.length];

		for (int i = 0; i < stringVals.length; i++)
		{
			values[i] = Double.parseDouble(stringVals[i]);
		}

		return values;
	}
}
