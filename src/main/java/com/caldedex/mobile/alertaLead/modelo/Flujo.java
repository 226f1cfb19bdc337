/*
 * Holds one Dia and float Valor pair; both start at zero and change only through their setters.
 */
package com.caldedex.mobile.alertaLead.modelo;

public class Flujo
{

	private int Dia;
	private float Valor;
	
	public Flujo()
	{
		
	}

	public int getDia()
	{
		return Dia;
	}

	public void setDia(int dia)
	{
		Dia = dia;
	}

	public float getValor()
	{
		return Valor;
	}

	public void setValor(float valor)
	{
		Valor = valor;
	}
	
	
	
}
