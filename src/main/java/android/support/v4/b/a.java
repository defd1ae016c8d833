package android.support.v4.b;

// Its class object is the lock of l's array pools.
class a
{
}
