package galdavex.costos;

class Placeholder extends Object
{   
}
