/*
 * Carries one scale reading to listeners as a DeviceEvent: the weight, its number of decimals, a
 * stability flag, an optional sequence number and an optional WeightFormatException. Every field
 * is a plain mutable value set through a setter after construction, so the sender must fill it
 * before delivery.
 */
package com.jalrovik.event;

import com.jalrovik.exceptions.WeightFormatException;

public class WeighingScaleEvent extends DeviceEvent {

    private double weight = 0.0;
	private int numberOfDecimals = 0;
    /**
     * Defaults to true, so an event whose stability is never set reads as stable.
     */
    private boolean stable = true;
    private String sequenceNumber=null;
    /**
     * Stays null until a format error is attached through setWeightFormatException.
     */
    private WeightFormatException ex;

    public WeighingScaleEvent(Object source) {
        super(source);
    }

    public double getWeight() {
        return weight;
    }
	
	public void setWeight(double newWeight) {
		this.weight = newWeight;
	}
	
	public int getNumberOfDecimals() {
		return numberOfDecimals;
	}

	public void setNumberOfDecimals(int numberOfDecimals) {
		this.numberOfDecimals = numberOfDecimals;
	}

    public String getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(String newSequenceNumber) {
        this.sequenceNumber = newSequenceNumber;
    }

    public void setWeightFormatException(WeightFormatException ex) {
       this.ex = ex;
    }

    public WeightFormatException getWeightFormatException() {
        return this.ex;
    }

	/**
	 * @return stable
	 */
	public boolean isStable() {
		return stable;
	}

	/**
	 * @param stable
	 *            stable to set
	 */
	public void setStable(boolean stable) {
		this.stable = stable;
	}
	
}
